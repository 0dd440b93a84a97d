/*
 * Composite primary key embedded by RetornoItem, built from the five columns NUMPED,
 * NUMPEDANDROID, RCA, CODPROD and CODBARRA. It is Serializable, has a public no-arg constructor,
 * and bases equals and hashCode on field values, which JPA requires of an embeddable id. Two keys
 * are equal only when all five fields match, and two nulls count as a match.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Embeddable
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoItemPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "NUMPED")
	private Long numped;

	@Column(name = "NUMPEDANDROID")
	private Long numpedandroid;

	/**
	 * Integer here, while RetornoItem maps the same RCA column as a read-only String.
	 */
	@Column(name = "RCA")
	private Integer rca;

	@Column(name = "CODPROD")
	private Long codprod;

	@Column(name = "CODBARRA")
	private String codbarra;

	public RetornoItemPK() {
	}

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public Long getNumpedandroid() {
		return numpedandroid;
	}

	public void setNumpedandroid(Long numpedandroid) {
		this.numpedandroid = numpedandroid;
	}

	public Integer getRca() {
		return rca;
	}

	public void setRca(Integer rca) {
		this.rca = rca;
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

	/**
	 * Folds the five fields in declaration order, starting from 1 and multiplying by 31 at each
	 * step, with a null field adding 0; all fields null gives 31, 961, 29791, 923521 and then
	 * 28629151. It uses the same fields as equals, so equal keys hash alike, and large values wrap
	 * silently in int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((numped == null) ? 0 : numped.hashCode());
		result = prime * result + ((numpedandroid == null) ? 0 : numpedandroid.hashCode());
		result = prime * result + ((rca == null) ? 0 : rca.hashCode());
		result = prime * result + ((codprod == null) ? 0 : codprod.hashCode());
		result = prime * result + ((codbarra == null) ? 0 : codbarra.hashCode());
		return result;
	}

	/**
	 * Each field is compared null-safely: a null field equals only a null, and any other value
	 * uses that type's equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so an instance of a subclass never equals a plain
		// RetornoItemPK.
		if (getClass() != obj.getClass())
			return false;
		RetornoItemPK other = (RetornoItemPK) obj;
		if (numped == null) {
			if (other.numped != null)
				return false;
		} else if (!numped.equals(other.numped))
			return false;
		if (numpedandroid == null) {
			if (other.numpedandroid != null)
				return false;
		} else if (!numpedandroid.equals(other.numpedandroid))
			return false;
		if (rca == null) {
			if (other.rca != null)
				return false;
		} else if (!rca.equals(other.rca))
			return false;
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
		return true;
	}

}
