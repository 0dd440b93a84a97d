/*
 * A serializable JSON-bound message record with Long codsetor and codvend, an assunto, six message
 * text slots, a tipo and a Long codmensdeptorca. Unknown JSON keys are ignored and absent ones
 * stay null. It carries no persistence mapping, so codmensdeptorca is an ordinary field here, not
 * a declared key.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Mensdeptorca implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codsetor;

	private Long codvend;

	private String assunto;

	/**
	 * mensagem1 to mensagem6 are fixed separate slots, not a list. Nothing here joins, orders or
	 * checks them, and a seventh slot would need a new field and accessor pair.
	 */
	private String mensagem1;

	private String mensagem2;

	private String mensagem3;

	private String mensagem4;

	private String mensagem5;

	private String mensagem6;

	/**
	 * tipo is free text, and no allowed values are checked.
	 */
	private String tipo;

	/**
	 * A Long wrapper, so a record that has not been numbered yet reads as null.
	 */
	private Long codmensdeptorca;

	public Long getCodsetor() {
		return codsetor;
	}

	public void setCodsetor(Long codsetor) {
		this.codsetor = codsetor;
	}

	public Long getCodvend() {
		return codvend;
	}

	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem1() {
		return mensagem1;
	}

	public void setMensagem1(String mensagem1) {
		this.mensagem1 = mensagem1;
	}

	public String getMensagem2() {
		return mensagem2;
	}

	public void setMensagem2(String mensagem2) {
		this.mensagem2 = mensagem2;
	}

	public String getMensagem3() {
		return mensagem3;
	}

	public void setMensagem3(String mensagem3) {
		this.mensagem3 = mensagem3;
	}

	public String getMensagem4() {
		return mensagem4;
	}

	public void setMensagem4(String mensagem4) {
		this.mensagem4 = mensagem4;
	}

	public String getMensagem5() {
		return mensagem5;
	}

	public void setMensagem5(String mensagem5) {
		this.mensagem5 = mensagem5;
	}

	public String getMensagem6() {
		return mensagem6;
	}

	public void setMensagem6(String mensagem6) {
		this.mensagem6 = mensagem6;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Long getCodmensdeptorca() {
		return codmensdeptorca;
	}

	public void setCodmensdeptorca(Long codmensdeptorca) {
		this.codmensdeptorca = codmensdeptorca;
	}

}
