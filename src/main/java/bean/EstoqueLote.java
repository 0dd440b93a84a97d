/*
 * A serializable row that pairs a Long codprod and a string codbarra with numlote, two date
 * strings and a Double qtdisp. Because the dates stay text, this class never compares dtfab with
 * dtvenc.
 */
package bean;

import java.io.Serializable;

public class EstoqueLote implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codprod;

	private String codbarra;

	private String numlote;

	private String dtfab;

	private String dtvenc;

	/**
	 * A Double wrapper, so an unset quantity is null and stays distinct from a quantity of 0.
	 */
	private Double qtdisp;

	public Long getCodprod() {
		return codprod;
	}

	public void setCodprod(Long codprod) {
		this.codprod = codprod;
	}

	public String getCodbarra() {
		return codbarra;
	}

	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}

	public String getNumlote() {
		return numlote;
	}

	public void setNumlote(String numlote) {
		this.numlote = numlote;
	}

	public String getDtfab() {
		return dtfab;
	}

	public void setDtfab(String dtfab) {
		this.dtfab = dtfab;
	}

	public String getDtvenc() {
		return dtvenc;
	}

	public void setDtvenc(String dtvenc) {
		this.dtvenc = dtvenc;
	}

	public Double getQtdisp() {
		return qtdisp;
	}

	public void setQtdisp(Double qtdisp) {
		this.qtdisp = qtdisp;
	}

}
