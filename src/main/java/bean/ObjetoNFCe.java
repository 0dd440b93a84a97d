/*
 * Carries the strings retorno and imagem for JSON binding; either stays null when the JSON omits
 * it, and unknown keys are skipped instead of failing the read.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoNFCe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String retorno;

	private String imagem;

	public String getRetorno() {
		return retorno;
	}

	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

}
