/*
 * Plain JSON-bound holder, not a JPA entity, carrying codcli, sequencia and a dtinicio/dtfim pair;
 * unknown JSON properties are ignored.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RotaDiaPeriodo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codcli;

	/**
	 * dtinicio and dtfim are Strings, so their format is whatever the producer wrote, and nothing
	 * checks that the start comes before the end.
	 */
	private String dtinicio;

	private String dtfim;

	private Long sequencia;

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public String getDtinicio() {
		return dtinicio;
	}

	public void setDtinicio(String dtinicio) {
		this.dtinicio = dtinicio;
	}

	public String getDtfim() {
		return dtfim;
	}

	public void setDtfim(String dtfim) {
		this.dtfim = dtfim;
	}

	public Long getSequencia() {
		return sequencia;
	}

	public void setSequencia(Long sequencia) {
		this.sequencia = sequencia;
	}

}
