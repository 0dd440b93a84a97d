/*
 * A serializable item of codprod, codbarra and qt that can be built empty or with all three
 * values. Equality and hashing use only codprod and codbarra. Two items that differ only in qt are
 * therefore equal and collapse into one entry in a HashSet or as a map key.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemDoPedidoFaturado implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codprod;

	private String codbarra;

	private double qt;

	/**
	 * Jackson needs this no-argument constructor to bind JSON, because the three-argument
	 * constructor carries no creator annotation.
	 */
	public ItemDoPedidoFaturado() {
	}

	public ItemDoPedidoFaturado(Long codprod, String codbarra, double qt) {
		this.codprod = codprod;
		this.codbarra = codbarra;
		this.qt = qt;
	}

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

	public double getQt() {
		return qt;
	}

	public void setQt(double qt) {
		this.qt = qt;
	}

	/**
	 * The hash is built 31-based from the two identity fields, with a null counting as 0. For
	 * example, codprod 5 and codbarra null give 31*(31*1+5)+0 = 31*36 = 1116.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codprod == null) ? 0 : codprod.hashCode());
		result = prime * result + ((codbarra == null) ? 0 : codbarra.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class check rather than instanceof, so an instance of a subclass is never
		// equal to this one.
		if (getClass() != obj.getClass())
			return false;
		ItemDoPedidoFaturado other = (ItemDoPedidoFaturado) obj;
		// The comparison is null-aware: two null codprod values match, but null against a value
		// does not. codbarra follows the same rule.
		if (codprod == null) {
			if (other.codprod != null)
				return false;
		} else if (!codprod.equals(other.codprod))
			return false;
		if (codbarra == null) {
			if (other.codbarra != null)
				return false;
		} else if (!codbarra.equals(other.codbarra))
			return false;
		// qt is deliberately not compared here, which matches hashCode leaving it out.
		return true;
	}

}
