/*
 * Holds id, numped, numprod, three BigDecimal quantities and an operacao string as a plain
 * Serializable bean with no JPA or JSON annotations; a default Jackson ObjectMapper would reject
 * unknown properties when reading it.
 */
package bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProdutoIndeniz implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long numped;

	private Long numprod;

	/**
	 * BigDecimal keeps exact decimals; compare with compareTo, since equals treats 1.0 and 1.00 as
	 * different.
	 */
	private BigDecimal qtavarias;

	private BigDecimal qtmofados;

	private BigDecimal qtvencidos;

	private String operacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public Long getNumprod() {
		return numprod;
	}

	public void setNumprod(Long numprod) {
		this.numprod = numprod;
	}

	public BigDecimal getQtavarias() {
		return qtavarias;
	}

	public void setQtavarias(BigDecimal qtavarias) {
		this.qtavarias = qtavarias;
	}

	public BigDecimal getQtmofados() {
		return qtmofados;
	}

	public void setQtmofados(BigDecimal qtmofados) {
		this.qtmofados = qtmofados;
	}

	public BigDecimal getQtvencidos() {
		return qtvencidos;
	}

	public void setQtvencidos(BigDecimal qtvencidos) {
		this.qtvencidos = qtvencidos;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

}
