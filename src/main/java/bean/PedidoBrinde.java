/*
 * Holds one PedidoBrinde as bound from JSON: header values plus a list of ItemDoPedidoBrinde. It
 * only stores data through getters and setters, and unknown keys are skipped.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PedidoBrinde implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long, so an absent pedidoNumero stays null and can be told apart from 0.
	 */
	private Long pedidoNumero;

	/**
	 * pedidoTp, pedidoCliente, pedidoCondPagto and pedidoRca are primitive ints: when a key is
	 * missing the value is 0, which cannot be told apart from a real 0.
	 */
	private int pedidoTp;

	private String pedidoCodFilial;

	private int pedidoCliente;

	private int pedidoCondPagto;

	private int pedidoRca;

	private String pedidoObs;

	private String pedidoCodCob;

	/**
	 * Both dates are kept as text exactly as received; no format is checked here, so parsing and
	 * its failures belong to the code that reads them.
	 */
	private String pedidoData;

	private String pedidoDtEntrega;

	/**
	 * Stays null when the JSON carries no items, so callers must check before iterating.
	 */
	private List<ItemDoPedidoBrinde> listaItens;

	public Long getPedidoNumero() {
		return pedidoNumero;
	}

	public void setPedidoNumero(Long pedidoNumero) {
		this.pedidoNumero = pedidoNumero;
	}

	public int getPedidoTp() {
		return pedidoTp;
	}

	public void setPedidoTp(int pedidoTp) {
		this.pedidoTp = pedidoTp;
	}

	public String getPedidoCodFilial() {
		return pedidoCodFilial;
	}

	public void setPedidoCodFilial(String pedidoCodFilial) {
		this.pedidoCodFilial = pedidoCodFilial;
	}

	public int getPedidoCliente() {
		return pedidoCliente;
	}

	public void setPedidoCliente(int pedidoCliente) {
		this.pedidoCliente = pedidoCliente;
	}

	public int getPedidoCondPagto() {
		return pedidoCondPagto;
	}

	public void setPedidoCondPagto(int pedidoCondPagto) {
		this.pedidoCondPagto = pedidoCondPagto;
	}

	public int getPedidoRca() {
		return pedidoRca;
	}

	public void setPedidoRca(int pedidoRca) {
		this.pedidoRca = pedidoRca;
	}

	public String getPedidoObs() {
		return pedidoObs;
	}

	public void setPedidoObs(String pedidoObs) {
		this.pedidoObs = pedidoObs;
	}

	public String getPedidoCodCob() {
		return pedidoCodCob;
	}

	public void setPedidoCodCob(String pedidoCodCob) {
		this.pedidoCodCob = pedidoCodCob;
	}

	public String getPedidoData() {
		return pedidoData;
	}

	public void setPedidoData(String pedidoData) {
		this.pedidoData = pedidoData;
	}

	public String getPedidoDtEntrega() {
		return pedidoDtEntrega;
	}

	public void setPedidoDtEntrega(String pedidoDtEntrega) {
		this.pedidoDtEntrega = pedidoDtEntrega;
	}

	public List<ItemDoPedidoBrinde> getListaItens() {
		return listaItens;
	}

	public void setListaItens(List<ItemDoPedidoBrinde> listaItens) {
		this.listaItens = listaItens;
	}

}
