/*
 * Pairs a retorno string with a single NFNotaRetorno for JSON binding; a missing nota stays null,
 * and keys matching no property are skipped instead of failing the read.
 */
package bean;

import java.io.Serializable;

import classes.NFNotaRetorno;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoNota implements Serializable {

	private static final long serialVersionUID = 1L;

	private String retorno;

	private NFNotaRetorno nota;

	public String getRetorno() {
		return retorno;
	}

	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

	public NFNotaRetorno getNota() {
		return nota;
	}

	public void setNota(NFNotaRetorno nota) {
		this.nota = nota;
	}

}
