package classes;

import java.io.Serializable;

/**
 * Base64 text of an order PDF, sent as JSON.
 */
public class ObjetoPedidoPDF implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pdf;

	public String getPdf() {
		return pdf;
	}
	public void setPdf(String pdf) {
		this.pdf = pdf;
	}
}
