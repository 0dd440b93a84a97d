/*
 * A JPA entity for table MENSAGEMFV with a sequence-generated Long CODMSG key. The other columns
 * are an Integer CODRCA and the string columns ASSUNTO, DATA, MSG, STATUS, TIPO and ORIGEM.
 * Jackson ignores unknown JSON keys when binding, so extra fields from a client do not make the
 * bind fail.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "MENSAGEMFV")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mensagemfv implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is drawn from a database sequence on persist, so new messages should be saved with
	 * codmsg left null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "CODMSG")
	private Long codmsg;

	/**
	 * This is an Integer, while Agendarca and Motivoatendimento hold their CODRCA as Long. Copying
	 * a value between them needs an explicit conversion.
	 */
	@Column(name = "CODRCA")
	private Integer codrca;

	@Column(name = "ASSUNTO")
	private String assunto;

	/**
	 * DATA is a plain string column here, unlike the DATA timestamp in Localizacaorca, so its text
	 * format is whatever the writer supplied.
	 */
	@Column(name = "DATA")
	private String data;

	@Column(name = "MSG")
	private String msg;

	/**
	 * STATUS, TIPO and ORIGEM are free strings, and the mapping does not restrict them to any set
	 * of values.
	 */
	@Column(name = "STATUS")
	private String status;

	@Column(name = "TIPO")
	private String tipo;

	@Column(name = "ORIGEM")
	private String origem;

	public Long getCodmsg() {
		return codmsg;
	}

	public void setCodmsg(Long codmsg) {
		this.codmsg = codmsg;
	}

	public Integer getCodrca() {
		return codrca;
	}

	public void setCodrca(Integer codrca) {
		this.codrca = codrca;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

}
