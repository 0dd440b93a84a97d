/*
 * Carries a retorno string, a list of Boleto and an emails list of strings for JSON binding, each
 * through a plain getter and setter; every field stays null when the JSON omits it.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import classes.Boleto;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Keys that match no property are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoBoleto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String retorno;

	private List<Boleto> listaBoleto;

	private List<String> emails;

	public String getRetorno() {
		return retorno;
	}

	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

	public List<Boleto> getListaBoleto() {
		return listaBoleto;
	}

	public void setListaBoleto(List<Boleto> listaBoleto) {
		this.listaBoleto = listaBoleto;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

}
