/*
 * Read-only JPA entity over table VENDEDOR keyed by CODVEND. The provider fills the fields from a
 * loaded row, and only getters expose them, so this class offers no way to change a setting.
 */
package bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "VENDEDOR")
public class Vendedor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The identifier has no getter, so a caller must already know the key it loaded by.
	 */
	@Id
	@Column(name = "CODVEND")
	private Long codvend;

	/**
	 * columnDefinition DATE applies when the schema is generated; on the Java side the value is
	 * still read as a full timestamp.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "HORAENVIOPED", columnDefinition = "DATE")
	private Date horaenvioped;

	/**
	 * BigDecimal equals also compares scale, so 1.0 and 1.00 differ; compare amounts such as
	 * perdesc and vlsaldo with compareTo.
	 */
	@Column(name = "PERDESC")
	private BigDecimal perdesc;

	/**
	 * Flag columns are kept as raw Strings; the values that count as on or off are set by the code
	 * reading them, not checked here.
	 */
	@Column(name = "PERMITEENVIOPED")
	private String permiteenvioped;

	@Column(name = "PERMITEVENDABLOQ")
	private String permitevendabloq;

	/**
	 * An Integer that is null when the column is null; unboxing it into int then throws
	 * NullPointerException.
	 */
	@Column(name = "TIPOROTA")
	private Integer tiporota;

	@Column(name = "USAPEDIDOFORAMARGEM")
	private String usapedidoforamargem;

	@Column(name = "USAROTA")
	private String usarota;

	@Column(name = "VLSALDO")
	private BigDecimal vlsaldo;

	public Date getHoraenvioped() {
		return horaenvioped;
	}

	public BigDecimal getPerdesc() {
		return perdesc;
	}

	public String getPermiteenvioped() {
		return permiteenvioped;
	}

	public String getPermitevendabloq() {
		return permitevendabloq;
	}

	public Integer getTiporota() {
		return tiporota;
	}

	public String getUsapedidoforamargem() {
		return usapedidoforamargem;
	}

	public String getUsarota() {
		return usarota;
	}

	public BigDecimal getVlsaldo() {
		return vlsaldo;
	}

}
