/*
 * JavaBean holding a branch's boleto and e-mail options as Strings, each with a getter and a
 * setter, with no defaults and no validation, so an unset option reads as null. Flags such as
 * enviarboletoemail and cobrajuromora are raw text, and the values that switch a behaviour on are
 * decided by the code reading them.
 */
package classes;

import java.io.Serializable;

/**
 * Boleto and e-mail settings of a branch (CONFIGURACAOBANCOFV, CONFIGURACAOFV).
 */
public class ConfiguracaoFV implements Serializable {

	private static final long serialVersionUID = 1L;
	private String aceite;
	private String bancopadraofv;
	private String cip;
	private String cobrajuromora;
	private String enviarboletoemail;
	/**
	 * The capital D makes the bean property enviarDanfeEmail, and JSON keys and report fields must
	 * match that case.
	 */
	private String enviarDanfeEmail;
	private String especie;
	/**
	 * A single String, while Boleto has seven numbered instruction fields and an array; nothing
	 * here splits this text into them.
	 */
	private String instrucoescedente;
	private String localPagamento;

	public String getAceite() {
		return aceite;
	}
	public String getBancopadraofv() {
		return bancopadraofv;
	}
	public String getCip() {
		return cip;
	}
	public String getCobrajuromora() {
		return cobrajuromora;
	}
	public String getEnviarboletoemail() {
		return enviarboletoemail;
	}
	public String getEnviarDanfeEmail() {
		return enviarDanfeEmail;
	}
	public String getEspecie() {
		return especie;
	}
	public String getInstrucoescedente() {
		return instrucoescedente;
	}
	public String getLocalPagamento() {
		return localPagamento;
	}
	public void setAceite(String aceite) {
		this.aceite = aceite;
	}
	public void setBancopadraofv(String bancopadraofv) {
		this.bancopadraofv = bancopadraofv;
	}
	public void setCip(String cip) {
		this.cip = cip;
	}
	public void setCobrajuromora(String cobrajuromora) {
		this.cobrajuromora = cobrajuromora;
	}
	public void setEnviarboletoemail(String enviarboletoemail) {
		this.enviarboletoemail = enviarboletoemail;
	}
	public void setEnviarDanfeEmail(String enviarDanfeEmail) {
		this.enviarDanfeEmail = enviarDanfeEmail;
	}
	public void setEspecie(String especie) {
		this.especie = especie;
	}
	public void setInstrucoescedente(String instrucoescedente) {
		this.instrucoescedente = instrucoescedente;
	}
	public void setLocalPagamento(String localPagamento) {
		this.localPagamento = localPagamento;
	}
}
