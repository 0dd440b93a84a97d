/*
 * A serializable JSON-bound pair of a product number and a quantity, with unknown keys ignored.
 * Both are primitives, so a missing key binds as 0 or 0.0 instead of null.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemDoPedidoBrinde implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pedidoItemProduto;

	private double pedidoItemQtd;

	public int getPedidoItemProduto() {
		return pedidoItemProduto;
	}

	public void setPedidoItemProduto(int pedidoItemProduto) {
		this.pedidoItemProduto = pedidoItemProduto;
	}

	public double getPedidoItemQtd() {
		return pedidoItemQtd;
	}

	public void setPedidoItemQtd(double pedidoItemQtd) {
		this.pedidoItemQtd = pedidoItemQtd;
	}

}
