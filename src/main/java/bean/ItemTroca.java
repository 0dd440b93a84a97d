/*
 * A serializable wrapper that ties a Long numped and a string codfilial to one ItemDoPedido and a
 * Double qtitem. The item is held by reference, so changes made to it elsewhere show up through
 * getIt.
 */
package bean;

import java.io.Serializable;

public class ItemTroca implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long numped;

	private ItemDoPedido it;

	/**
	 * qtitem is separate from the wrapped item's own pedidoItemQtd, and the two are never
	 * synchronized.
	 */
	private Double qtitem;

	private String codfilial;

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public ItemDoPedido getIt() {
		return it;
	}

	public void setIt(ItemDoPedido it) {
		this.it = it;
	}

	public Double getQtitem() {
		return qtitem;
	}

	public void setQtitem(Double qtitem) {
		this.qtitem = qtitem;
	}

	public String getCodfilial() {
		return codfilial;
	}

	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}

}
