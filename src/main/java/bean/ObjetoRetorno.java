/*
 * Holds two independent lists of Retorno, listaPedidosRetorno and listaRetorno, bound from JSON by
 * those exact key names; since both share one element type, only the key decides which list an
 * entry lands in, and either may be null.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoRetorno implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Retorno> listaPedidosRetorno;

	private List<Retorno> listaRetorno;

	public List<Retorno> getListaPedidosRetorno() {
		return listaPedidosRetorno;
	}

	public void setListaPedidosRetorno(List<Retorno> listaPedidosRetorno) {
		this.listaPedidosRetorno = listaPedidosRetorno;
	}

	public List<Retorno> getListaRetorno() {
		return listaRetorno;
	}

	public void setListaRetorno(List<Retorno> listaRetorno) {
		this.listaRetorno = listaRetorno;
	}

}
