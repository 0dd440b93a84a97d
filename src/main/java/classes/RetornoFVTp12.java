/*
 * Carries seven text fields, each with a getter and setter, in a serializable bean; codes, numbers
 * and the date all stay strings, so JSON output writes them quoted and nothing here checks their
 * format.
 */
package classes;

import java.io.Serializable;

/**
 * One RETORNOFVTP12 row, sent as JSON. dtemissao is text in yyyy-dd-MM order.
 */
public class RetornoFVTp12 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codcli;
	private String codfilial;
	/**
	 * Because the text puts the day before the month, string comparison does not follow the
	 * calendar: 2024-01-02 (1 February) sorts before 2024-15-01 (15 January).
	 */
	private String dtemissao;
	private String numnota;
	private String numped;
	private String numped41;
	private String rca;

	public String getCodcli() {
		return codcli;
	}
	public String getCodfilial() {
		return codfilial;
	}
	public String getDtemissao() {
		return dtemissao;
	}
	public String getNumnota() {
		return numnota;
	}
	public String getNumped() {
		return numped;
	}
	public String getNumped41() {
		return numped41;
	}
	public String getRca() {
		return rca;
	}
	public void setCodcli(String codcli) {
		this.codcli = codcli;
	}
	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}
	public void setDtemissao(String dtemissao) {
		this.dtemissao = dtemissao;
	}
	public void setNumnota(String numnota) {
		this.numnota = numnota;
	}
	public void setNumped(String numped) {
		this.numped = numped;
	}
	public void setNumped41(String numped41) {
		this.numped41 = numped41;
	}
	public void setRca(String rca) {
		this.rca = rca;
	}
}
