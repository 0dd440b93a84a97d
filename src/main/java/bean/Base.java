/*
 * A serializable holder of string settings: base, ip, plataforma, senha, tpcript and several port
 * and URL values, all filled through setters. Every field, the ports included, is kept as plain
 * text, so nothing is parsed or checked here. A reader that needs a number must convert and
 * validate it.
 */
package bean;

import java.io.Serializable;

public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apelido;

	private String base;

	private String ip;

	private String plataforma;

	/**
	 * The field is not transient, so senha is part of the serialized form of this object along
	 * with the other fields.
	 */
	private String senha;

	private String urlexterna;

	private String porta;

	private String tpcript;

	/**
	 * Kept apart from porta. Both are strings, so which one applies and whether it is numeric is
	 * decided by the code that reads them.
	 */
	private String portaoracle;

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPlataforma() {
		return plataforma;
	}

	public void setPlataforma(String plataforma) {
		this.plataforma = plataforma;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public void setUrlexterna(String urlexterna) {
		this.urlexterna = urlexterna;
	}

	public void setPorta(String porta) {
		this.porta = porta;
	}

	public String getTpcript() {
		return tpcript;
	}

	public void setTpcript(String tpcript) {
		this.tpcript = tpcript;
	}

	public String getPortaoracle() {
		return portaoracle;
	}

	public void setPortaoracle(String portaoracle) {
		this.portaoracle = portaoracle;
	}

}
