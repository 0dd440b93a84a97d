/*
 * Carries one PreCadastro record bound from JSON: an untyped id, a run of String and Integer
 * fields, and a second group whose names end in Ent. Every member is a plain getter and setter
 * pair with no checks or conversion. Because unknown properties are ignored, a JSON key whose
 * spelling or capitalization differs from a property name is dropped silently rather than
 * reported.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreCadastro implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as Object, so Jackson keeps whatever JSON value arrives: 42 becomes an Integer,
	 * 5000000000 a Long, "42" a String and a nested object a Map; callers must test the runtime
	 * type before using it.
	 */
	private Object id;

	private String cliente;

	private String fantasia;

	private String cpfcnpj;

	private String ie;

	private String end;

	private String bairro;

	private String cidade;

	private String uf;

	/**
	 * String fields such as cep keep leading zeros and punctuation exactly as sent, which the
	 * Integer fields codcidade, codpraca and codcidadeent could not hold; those Integer fields
	 * stay null when absent.
	 */
	private String cep;

	private Integer codcidade;

	private String telefone;

	private String email;

	private String contato1;

	private String telefone1;

	private String contato2;

	private String telefone2;

	private String obs2;

	private Integer codpraca;

	/**
	 * endEnt through telEnt form a second set parallel to the earlier fields of similar names and
	 * are bound independently; filling one set never copies values into the other.
	 */
	private String endEnt;

	private String bairroEnt;

	private String cidadeEnt;

	private String ufEnt;

	private String cepEnt;

	/**
	 * The getter getCodcidadeent gives the JSON key codcidadeent in lower case, while getCidadeEnt
	 * gives cidadeEnt, so keys in this group differ in capitalization and must be sent exactly
	 * that way.
	 */
	private Integer codcidadeent;

	private String telEnt;

	private String pontoReferencia;

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getCpfcnpj() {
		return cpfcnpj;
	}

	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public Integer getCodcidade() {
		return codcidade;
	}

	public void setCodcidade(Integer codcidade) {
		this.codcidade = codcidade;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContato1() {
		return contato1;
	}

	public void setContato1(String contato1) {
		this.contato1 = contato1;
	}

	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	public String getContato2() {
		return contato2;
	}

	public void setContato2(String contato2) {
		this.contato2 = contato2;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

	public String getObs2() {
		return obs2;
	}

	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}

	public Integer getCodpraca() {
		return codpraca;
	}

	public void setCodpraca(Integer codpraca) {
		this.codpraca = codpraca;
	}

	public String getEndEnt() {
		return endEnt;
	}

	public void setEndEnt(String endEnt) {
		this.endEnt = endEnt;
	}

	public String getBairroEnt() {
		return bairroEnt;
	}

	public void setBairroEnt(String bairroEnt) {
		this.bairroEnt = bairroEnt;
	}

	public String getCidadeEnt() {
		return cidadeEnt;
	}

	public void setCidadeEnt(String cidadeEnt) {
		this.cidadeEnt = cidadeEnt;
	}

	public String getUfEnt() {
		return ufEnt;
	}

	public void setUfEnt(String ufEnt) {
		this.ufEnt = ufEnt;
	}

	public String getCepEnt() {
		return cepEnt;
	}

	public void setCepEnt(String cepEnt) {
		this.cepEnt = cepEnt;
	}

	public Integer getCodcidadeent() {
		return codcidadeent;
	}

	public void setCodcidadeent(Integer codcidadeent) {
		this.codcidadeent = codcidadeent;
	}

	public String getTelEnt() {
		return telEnt;
	}

	public void setTelEnt(String telEnt) {
		this.telEnt = telEnt;
	}

	public String getPontoReferencia() {
		return pontoReferencia;
	}

	public void setPontoReferencia(String pontoReferencia) {
		this.pontoReferencia = pontoReferencia;
	}

}
