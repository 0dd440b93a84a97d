/*
 * Serves both as the JPA mapping of table PEDIDOFVENVIADO and as a JSON-bound object; column names
 * are fixed by @Column while JSON keys follow the getter names.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "PEDIDOFVENVIADO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pedidofvenviado implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NUMPED alone identifies a row and has no generator, so it must be set before persisting, and
	 * two objects with the same numped refer to the same row.
	 */
	@Id
	@Column(name = "NUMPED")
	private Long numped;

	@Column(name = "NUMPEDANDROID")
	private Long numpedandroid;

	@Column(name = "RCA")
	private Long rca;

	@Column(name = "CODCLI")
	private Long codcli;

	/**
	 * Held as a String, so whatever text was set is written as is, without date conversion.
	 */
	@Column(name = "DATAENVIO")
	private String dataenvio;

	@Column(name = "VLTABELA")
	private Double vltabela;

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public Long getNumpedandroid() {
		return numpedandroid;
	}

	public void setNumpedandroid(Long numpedandroid) {
		this.numpedandroid = numpedandroid;
	}

	public Long getRca() {
		return rca;
	}

	public void setRca(Long rca) {
		this.rca = rca;
	}

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public String getDataenvio() {
		return dataenvio;
	}

	public void setDataenvio(String dataenvio) {
		this.dataenvio = dataenvio;
	}

	public Double getVltabela() {
		return vltabela;
	}

	public void setVltabela(Double vltabela) {
		this.vltabela = vltabela;
	}

}
