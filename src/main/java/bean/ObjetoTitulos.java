/*
 * Wraps a list of TitulosBaixados under the key listaTitulos for JSON binding; it stays null when
 * omitted, and unknown keys are skipped.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoTitulos implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TitulosBaixados> listaTitulos;

	public List<TitulosBaixados> getListaTitulos() {
		return listaTitulos;
	}

	public void setListaTitulos(List<TitulosBaixados> listaTitulos) {
		this.listaTitulos = listaTitulos;
	}

}
