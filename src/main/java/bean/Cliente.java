/*
 * A serializable record holding a Long codcli, the strings cliente and cpfcnpj, and two Double
 * coordinates. cliente and cpfcnpj can only be set, while the code and both coordinates can be
 * read back.
 */
package bean;

import java.io.Serializable;

public class Cliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codcli;

	private String cliente;

	private String cpfcnpj;

	/**
	 * The coordinates are Double wrappers, so a position that was never set stays null rather than
	 * reading as 0.0.
	 */
	private Double latitudeLocalizacao;

	private Double longitudeLocalizacao;

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}

	public Double getLatitudeLocalizacao() {
		return latitudeLocalizacao;
	}

	public void setLatitudeLocalizacao(Double latitudeLocalizacao) {
		this.latitudeLocalizacao = latitudeLocalizacao;
	}

	public Double getLongitudeLocalizacao() {
		return longitudeLocalizacao;
	}

	public void setLongitudeLocalizacao(Double longitudeLocalizacao) {
		this.longitudeLocalizacao = longitudeLocalizacao;
	}

}
