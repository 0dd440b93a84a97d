/*
 * Holds one String, cobrancaCodCob, and two BigDecimals, peracrestxfin and txjuro, in a
 * serializable bean; all three have setters but only txjuro has a getter, and any field not set
 * stays null.
 */
package bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Cobranca implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cobrancaCodCob;

	private BigDecimal peracrestxfin;

	private BigDecimal txjuro;

	public void setCobrancaCodCob(String cobrancaCodCob) {
		this.cobrancaCodCob = cobrancaCodCob;
	}

	public void setPeracrestxfin(BigDecimal peracrestxfin) {
		this.peracrestxfin = peracrestxfin;
	}

	public BigDecimal getTxjuro() {
		return txjuro;
	}

	public void setTxjuro(BigDecimal txjuro) {
		this.txjuro = txjuro;
	}

}
