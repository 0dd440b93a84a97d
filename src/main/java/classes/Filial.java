/*
 * Mutable JavaBean for one FILIAL row, filled through setters. Every field is a String except the
 * Integer ramoatividadeemp, and nothing is validated. About half of the fields have a setter but
 * no getter, among them bairro, cep, cidade, codfilial, cpfcnpj, dirnfce and serie, so they can be
 * filled from a row yet stay unreadable to getter-based readers such as JSON output or report
 * field lookup.
 */
package classes;

import java.io.Serializable;

/**
 * One FILIAL row.
 */
public class Filial implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bairro;
	private String cep;
	private String cidade;
	private String codestado;
	private String codfilial;
	private String codseqnfe;
	private String cpfcnpj;
	private String destacaicmsdanfe;
	/**
	 * dirnfce, dirnfcebackup and dirnfe are directory paths held as text; nothing here checks that
	 * they exist or end in a separator, so joining a file name to them is up to the caller.
	 */
	private String dirnfce;
	/**
	 * A field separate from dirnfce that is not derived from it; dirnfcebackup has a getter,
	 * dirnfce does not.
	 */
	private String dirnfcebackup;
	private String dirnfe;
	private String endereco;
	private String esptransp;
	private String estado;
	/**
	 * The underscore is part of the bean property name exibirmsg_adicdestfecoppi taken from its
	 * getter, so anything that binds by name must use it exactly.
	 */
	private String exibirmsg_adicdestfecoppi;
	private String exibirmsgcifdanfe;
	private String filial;
	private String gerarvlstret;
	private String justcont;
	private String modonfe;
	private String mostrafatura;
	private String nomevendnfe;
	private String perimpostosimpnac;
	/**
	 * The only non-String field; it is null when unset, and unboxing that null into int throws
	 * NullPointerException.
	 */
	private Integer ramoatividadeemp;
	private String serie;
	private String tipotribut;
	/**
	 * uf, estado and the setter-only codestado are three independent fields, and nothing keeps
	 * them consistent with one another.
	 */
	private String uf;
	private String usaibptnfe;

	public String getDirnfcebackup() {
		return dirnfcebackup;
	}
	public String getDirnfe() {
		return dirnfe;
	}
	public String getEsptransp() {
		return esptransp;
	}
	public String getEstado() {
		return estado;
	}
	public String getExibirmsg_adicdestfecoppi() {
		return exibirmsg_adicdestfecoppi;
	}
	public String getExibirmsgcifdanfe() {
		return exibirmsgcifdanfe;
	}
	public String getFilial() {
		return filial;
	}
	public String getGerarvlstret() {
		return gerarvlstret;
	}
	public String getModonfe() {
		return modonfe;
	}
	public String getMostrafatura() {
		return mostrafatura;
	}
	public Integer getRamoatividadeemp() {
		return ramoatividadeemp;
	}
	public String getTipotribut() {
		return tipotribut;
	}
	public String getUf() {
		return uf;
	}
	public String getUsaibptnfe() {
		return usaibptnfe;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public void setCodestado(String codestado) {
		this.codestado = codestado;
	}
	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}
	public void setCodseqnfe(String codseqnfe) {
		this.codseqnfe = codseqnfe;
	}
	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}
	public void setDestacaicmsdanfe(String destacaicmsdanfe) {
		this.destacaicmsdanfe = destacaicmsdanfe;
	}
	public void setDirnfce(String dirnfce) {
		this.dirnfce = dirnfce;
	}
	public void setDirnfcebackup(String dirnfcebackup) {
		this.dirnfcebackup = dirnfcebackup;
	}
	public void setDirnfe(String dirnfe) {
		this.dirnfe = dirnfe;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public void setEsptransp(String esptransp) {
		this.esptransp = esptransp;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public void setExibirmsg_adicdestfecoppi(String exibirmsg_adicdestfecoppi) {
		this.exibirmsg_adicdestfecoppi = exibirmsg_adicdestfecoppi;
	}
	public void setExibirmsgcifdanfe(String exibirmsgcifdanfe) {
		this.exibirmsgcifdanfe = exibirmsgcifdanfe;
	}
	public void setFilial(String filial) {
		this.filial = filial;
	}
	public void setGerarvlstret(String gerarvlstret) {
		this.gerarvlstret = gerarvlstret;
	}
	public void setJustcont(String justcont) {
		this.justcont = justcont;
	}
	public void setModonfe(String modonfe) {
		this.modonfe = modonfe;
	}
	public void setMostrafatura(String mostrafatura) {
		this.mostrafatura = mostrafatura;
	}
	public void setNomevendnfe(String nomevendnfe) {
		this.nomevendnfe = nomevendnfe;
	}
	public void setPerimpostosimpnac(String perimpostosimpnac) {
		this.perimpostosimpnac = perimpostosimpnac;
	}
	public void setRamoatividadeemp(Integer ramoatividadeemp) {
		this.ramoatividadeemp = ramoatividadeemp;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public void setTipotribut(String tipotribut) {
		this.tipotribut = tipotribut;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public void setUsaibptnfe(String usaibptnfe) {
		this.usaibptnfe = usaibptnfe;
	}
}
