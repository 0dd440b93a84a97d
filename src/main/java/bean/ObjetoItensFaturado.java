/*
 * Pairs numped with a list of ItemDoPedidoFaturado for JSON binding through plain getters and
 * setters; numped is a Long, so an absent value stays null rather than 0.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoItensFaturado implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long numped;

	private List<ItemDoPedidoFaturado> lista;

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public List<ItemDoPedidoFaturado> getLista() {
		return lista;
	}

	public void setLista(List<ItemDoPedidoFaturado> lista) {
		this.lista = lista;
	}

}
