/*
 * Serializable carrier with a getter and a setter for each of codcli, dia, idrota and sequencia;
 * there is no validation, and every field is null until set.
 */
package classes;

import java.io.Serializable;

/**
 * One client of a weekly route (ROTADIASEMANAL), sent as JSON inside ObjAgendaSemanal.
 */
public class AgendaRCASemanalAux implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long codcli;
	/**
	 * Free text; nothing here ties it to a fixed set of values.
	 */
	private String dia;
	private Long idrota;
	private Integer sequencia;

	public Long getCodcli() {
		return codcli;
	}
	public String getDia() {
		return dia;
	}
	public Long getIdrota() {
		return idrota;
	}
	public Integer getSequencia() {
		return sequencia;
	}
	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}
	public void setDia(String dia) {
		this.dia = dia;
	}
	public void setIdrota(Long idrota) {
		this.idrota = idrota;
	}
	public void setSequencia(Integer sequencia) {
		this.sequencia = sequencia;
	}
}
