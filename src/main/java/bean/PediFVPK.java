/*
 * Composite key of PEDIFV over CODPROD, CODRCA, DTHORAPEDIDO and NUMPEDRCA. As a JPA embeddable id
 * it is Serializable, has a no-argument constructor and compares by value, so equals and hashCode
 * use all four fields, with null matching only null.
 */
package bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class PediFVPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "CODPROD")
	private Long codprod;

	@Column(name = "CODRCA")
	private Long codrca;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DTHORAPEDIDO")
	private Date dthorapedido;

	@Column(name = "NUMPEDRCA")
	private Long numpedrca;

	/**
	 * The provider uses this no-argument constructor to create the key before filling its fields.
	 */
	public PediFVPK() {
	}

	public Long getCodprod() {
		return codprod;
	}

	public void setCodprod(Long codprod) {
		this.codprod = codprod;
	}

	public Long getCodrca() {
		return codrca;
	}

	public void setCodrca(Long codrca) {
		this.codrca = codrca;
	}

	public Date getDthorapedido() {
		return dthorapedido;
	}

	public void setDthorapedido(Date dthorapedido) {
		this.dthorapedido = dthorapedido;
	}

	public Long getNumpedrca() {
		return numpedrca;
	}

	public void setNumpedrca(Long numpedrca) {
		this.numpedrca = numpedrca;
	}

	@Override
	public int hashCode() {
		// Folds the fields in order with multiplier 31 and null as 0; e.g. codprod = 7 and
		// numpedrca = 2 with the rest null gives 38, then 1178, 36518 and finally 1132060.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codprod == null) ? 0 : codprod.hashCode());
		result = prime * result + ((codrca == null) ? 0 : codrca.hashCode());
		result = prime * result + ((dthorapedido == null) ? 0 : dthorapedido.hashCode());
		result = prime * result + ((numpedrca == null) ? 0 : numpedrca.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes keeps equals symmetric: a subclass instance never equals a
		// PediFVPK.
		if (getClass() != obj.getClass())
			return false;
		PediFVPK other = (PediFVPK) obj;
		if (codprod == null) {
			if (other.codprod != null)
				return false;
		} else if (!codprod.equals(other.codprod))
			return false;
		if (codrca == null) {
			if (other.codrca != null)
				return false;
		} else if (!codrca.equals(other.codrca))
			return false;
		// Date.equals compares millisecond instants, so item keys whose timestamps differ by even
		// one millisecond are different rows.
		if (dthorapedido == null) {
			if (other.dthorapedido != null)
				return false;
		} else if (!dthorapedido.equals(other.dthorapedido))
			return false;
		if (numpedrca == null) {
			if (other.numpedrca != null)
				return false;
		} else if (!numpedrca.equals(other.numpedrca))
			return false;
		return true;
	}

}
