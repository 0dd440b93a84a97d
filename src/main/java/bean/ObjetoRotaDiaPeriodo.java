/*
 * Wraps a list of RotaDiaPeriodo under the key listaRotaDiaPeriodo for JSON binding; the list
 * stays null when omitted, and unknown keys are skipped.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoRotaDiaPeriodo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RotaDiaPeriodo> listaRotaDiaPeriodo;

	public List<RotaDiaPeriodo> getListaRotaDiaPeriodo() {
		return listaRotaDiaPeriodo;
	}

	public void setListaRotaDiaPeriodo(List<RotaDiaPeriodo> listaRotaDiaPeriodo) {
		this.listaRotaDiaPeriodo = listaRotaDiaPeriodo;
	}

}
