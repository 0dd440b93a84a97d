/*
 * One serializable row of product data: Long codprod, text identifiers and description, BigDecimal
 * ptabela, pvenda, qtde and subtot, and an InputStream image. The fields are independent. subtot
 * is not derived from qtde and pvenda here, so it holds whatever the caller set. CabPedPdf holds a
 * list of these rows.
 */
package bean;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;

public class ItemPedPdf implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codprod;

	private String codbarra;

	private String codfabric;

	private String descricao;

	private String emb;

	private String marca;

	private String un;

	/**
	 * ptabela and pvenda are stored separately, and no relation between them is enforced.
	 */
	private BigDecimal ptabela;

	private BigDecimal pvenda;

	private BigDecimal qtde;

	private BigDecimal subtot;

	/**
	 * Holds the stream object itself. This class neither opens, reads nor closes it, so closing it
	 * is left to the code that created or consumes it. A stream is generally read only once, so a
	 * second reader sees only what the first one left.
	 */
	private InputStream imagem;

	public Long getCodprod() {
		return codprod;
	}

	public void setCodprod(Long codprod) {
		this.codprod = codprod;
	}

	public String getCodbarra() {
		return codbarra;
	}

	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}

	public String getCodfabric() {
		return codfabric;
	}

	public void setCodfabric(String codfabric) {
		this.codfabric = codfabric;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getEmb() {
		return emb;
	}

	public void setEmb(String emb) {
		this.emb = emb;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public BigDecimal getPtabela() {
		return ptabela;
	}

	public void setPtabela(BigDecimal ptabela) {
		this.ptabela = ptabela;
	}

	public BigDecimal getPvenda() {
		return pvenda;
	}

	public void setPvenda(BigDecimal pvenda) {
		this.pvenda = pvenda;
	}

	public BigDecimal getQtde() {
		return qtde;
	}

	public void setQtde(BigDecimal qtde) {
		this.qtde = qtde;
	}

	public BigDecimal getSubtot() {
		return subtot;
	}

	public void setSubtot(BigDecimal subtot) {
		this.subtot = subtot;
	}

	/**
	 * Returns the same stream each time, not a new one, so earlier reads through it have already
	 * used up part of the data.
	 */
	public InputStream getImagem() {
		return imagem;
	}

	public void setImagem(InputStream imagem) {
		this.imagem = imagem;
	}

}
