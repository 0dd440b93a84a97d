/*
 * Carries three strings, destino, mensagem and titulo, through plain getters and setters with no
 * checks, so each stays null until set. The fixed serialVersionUID keeps the serialized form
 * readable across rebuilds of the class.
 */
package util;

import java.io.Serializable;

/**
 * One e-mail: one recipient address, subject and HTML body.
 */
public class EmailPortal implements Serializable {

	private static final long serialVersionUID = 1L;
	private String destino;
	private String mensagem;
	private String titulo;

	public String getDestino() {
		return destino;
	}
	public String getMensagem() {
		return mensagem;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setDestino(String destino) {
		this.destino = destino;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
