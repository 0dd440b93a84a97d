/*
 * Three-column embeddable key (NUMPED, NUMPEDANDROID, RCA), made of the first three fields of
 * RetornoItemPK without CODPROD and CODBARRA. Value-based, null-safe equals and hashCode over
 * those three fields let JPA use it as an identifier.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Embeddable
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "NUMPED")
	private Long numped;

	@Column(name = "NUMPEDANDROID")
	private Long numpedandroid;

	@Column(name = "RCA")
	private Integer rca;

	public RetornoPK() {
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same 31-multiplier fold as RetornoItemPK over three fields; numped 1 with the others
		// null gives 32, then 992, then 30752.
		result = prime * result + ((numped == null) ? 0 : numped.hashCode());
		result = prime * result + ((numpedandroid == null) ? 0 : numpedandroid.hashCode());
		result = prime * result + ((rca == null) ? 0 : rca.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a RetornoItemPK holding the same three values is never equal to
		// this key.
		if (getClass() != obj.getClass())
			return false;
		RetornoPK other = (RetornoPK) obj;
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
		return true;
	}

}
