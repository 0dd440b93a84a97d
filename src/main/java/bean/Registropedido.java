/*
 * Pairs an rca Long with numeros, one String kept exactly as received, for JSON binding; both stay
 * null when absent, and unknown keys are skipped.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Registropedido implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long rca;

	private String numeros;

	public Long getRca() {
		return rca;
	}

	public void setRca(Long rca) {
		this.rca = rca;
	}

	public String getNumeros() {
		return numeros;
	}

	public void setNumeros(String numeros) {
		this.numeros = numeros;
	}

}
