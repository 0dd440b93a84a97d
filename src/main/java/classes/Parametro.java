/*
 * Holds one settings record as a mutable serializable bean of twenty-nine fields. Most are text,
 * with BigDecimal for txjuro and vltarifa, Integer for numcasasdecvenda and Long for codcontcli.
 * Every field has a setter, but only twelve have getters, so the rest can be filled yet not read
 * through this class. No setter validates or converts its input, and any field never set stays
 * null.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The PARAMETRO row, including the SMTP account.
 */
public class Parametro implements Serializable {

	/**
	 * Serialization compatibility hangs on this fixed id: adding a field still reads older
	 * streams, while changing a field's type, as from String to Integer, makes existing serialized
	 * copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String ambnfe;
	private String autorizcancelnfquitada;
	private String caminhodir;
	private String certdigital;
	/**
	 * A boxed Long that is null until set, so unboxing it to a long before setCodcontcli has run
	 * throws NullPointerException.
	 */
	private Long codcontcli;
	private String converteunidcx;
	private String dirnfe;
	private String dtsaidatlmkdanfe;
	private String exibirmensagemos;
	private String fretenfe;
	private String hostsmtp;
	private String impnumlotenfe;
	private String manifesto;
	private String menssuframa1;
	private String menssuframa2;
	private String mostrarcodbarranfe;
	/**
	 * Kept as text while numcasasdecvenda below is an Integer, so readers must parse this one; a
	 * non-numeric value only fails where it is parsed.
	 */
	private String numcasasdecst;
	private Integer numcasasdecvenda;
	/**
	 * The SMTP port is text as well, like hostsmtp, usersmtp and senhasmtp; a caller opening a
	 * connection must turn it into a number.
	 */
	private String portsmtp;
	private String proxnumvenda;
	private String senhasmtp;
	private String somatarifabancnf;
	private String tpcalcst;
	/**
	 * Exact decimal, so a rate such as 3 keeps its scale; compare with compareTo, since equals
	 * treats 3 and 3.00 as different.
	 */
	private BigDecimal txjuro;
	private String usacodbarra;
	private String usalote;
	private String usaobsadicnfe;
	private String usersmtp;
	private BigDecimal vltarifa;

	public String getAmbnfe() {
		return ambnfe;
	}
	public String getExibirmensagemos() {
		return exibirmensagemos;
	}
	public String getHostsmtp() {
		return hostsmtp;
	}
	public String getImpnumlotenfe() {
		return impnumlotenfe;
	}
	public String getNumcasasdecst() {
		return numcasasdecst;
	}
	public Integer getNumcasasdecvenda() {
		return numcasasdecvenda;
	}
	public String getPortsmtp() {
		return portsmtp;
	}
	public String getSenhasmtp() {
		return senhasmtp;
	}
	public BigDecimal getTxjuro() {
		return txjuro;
	}
	public String getUsacodbarra() {
		return usacodbarra;
	}
	public String getUsalote() {
		return usalote;
	}
	public String getUsersmtp() {
		return usersmtp;
	}
	public void setAmbnfe(String ambnfe) {
		this.ambnfe = ambnfe;
	}
	public void setAutorizcancelnfquitada(String autorizcancelnfquitada) {
		this.autorizcancelnfquitada = autorizcancelnfquitada;
	}
	public void setCaminhodir(String caminhodir) {
		this.caminhodir = caminhodir;
	}
	public void setCertdigital(String certdigital) {
		this.certdigital = certdigital;
	}
	public void setCodcontcli(Long codcontcli) {
		this.codcontcli = codcontcli;
	}
	public void setConverteunidcx(String converteunidcx) {
		this.converteunidcx = converteunidcx;
	}
	public void setDirnfe(String dirnfe) {
		this.dirnfe = dirnfe;
	}
	public void setDtsaidatlmkdanfe(String dtsaidatlmkdanfe) {
		this.dtsaidatlmkdanfe = dtsaidatlmkdanfe;
	}
	public void setExibirmensagemos(String exibirmensagemos) {
		this.exibirmensagemos = exibirmensagemos;
	}
	public void setFretenfe(String fretenfe) {
		this.fretenfe = fretenfe;
	}
	public void setHostsmtp(String hostsmtp) {
		this.hostsmtp = hostsmtp;
	}
	public void setImpnumlotenfe(String impnumlotenfe) {
		this.impnumlotenfe = impnumlotenfe;
	}
	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}
	public void setMenssuframa1(String menssuframa1) {
		this.menssuframa1 = menssuframa1;
	}
	public void setMenssuframa2(String menssuframa2) {
		this.menssuframa2 = menssuframa2;
	}
	public void setMostrarcodbarranfe(String mostrarcodbarranfe) {
		this.mostrarcodbarranfe = mostrarcodbarranfe;
	}
	public void setNumcasasdecst(String numcasasdecst) {
		this.numcasasdecst = numcasasdecst;
	}
	public void setNumcasasdecvenda(Integer numcasasdecvenda) {
		this.numcasasdecvenda = numcasasdecvenda;
	}
	public void setPortsmtp(String portsmtp) {
		this.portsmtp = portsmtp;
	}
	public void setProxnumvenda(String proxnumvenda) {
		this.proxnumvenda = proxnumvenda;
	}
	public void setSenhasmtp(String senhasmtp) {
		this.senhasmtp = senhasmtp;
	}
	public void setSomatarifabancnf(String somatarifabancnf) {
		this.somatarifabancnf = somatarifabancnf;
	}
	public void setTpcalcst(String tpcalcst) {
		this.tpcalcst = tpcalcst;
	}
	public void setTxjuro(BigDecimal txjuro) {
		this.txjuro = txjuro;
	}
	public void setUsacodbarra(String usacodbarra) {
		this.usacodbarra = usacodbarra;
	}
	public void setUsalote(String usalote) {
		this.usalote = usalote;
	}
	public void setUsaobsadicnfe(String usaobsadicnfe) {
		this.usaobsadicnfe = usaobsadicnfe;
	}
	public void setUsersmtp(String usersmtp) {
		this.usersmtp = usersmtp;
	}
	public void setVltarifa(BigDecimal vltarifa) {
		this.vltarifa = vltarifa;
	}
}
