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

	@Id
	@Column(name = "CODVEND")
	private Long codvend;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "HORAENVIOPED", columnDefinition = "DATE")
	private Date horaenvioped;

	@Column(name = "PERDESC")
	private BigDecimal perdesc;

	@Column(name = "PERMITEENVIOPED")
	private String permiteenvioped;

	@Column(name = "PERMITEVENDABLOQ")
	private String permitevendabloq;

	@Column(name = "TIPOROTA")
	private Integer tiporota;

	@Column(name = "USAPEDIDOFORAMARGEM")
	private String usapedidoforamargem;

	@Column(name = "USAROTA")
	private String usarota;

	@Column(name = "VLSALDO")
	private BigDecimal vlsaldo;

	public Long getCodvend() {
		return codvend;
	}

	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}

	public Date getHoraenvioped() {
		return horaenvioped;
	}

	public void setHoraenvioped(Date horaenvioped) {
		this.horaenvioped = horaenvioped;
	}

	public BigDecimal getPerdesc() {
		return perdesc;
	}

	public void setPerdesc(BigDecimal perdesc) {
		this.perdesc = perdesc;
	}

	public String getPermiteenvioped() {
		return permiteenvioped;
	}

	public void setPermiteenvioped(String permiteenvioped) {
		this.permiteenvioped = permiteenvioped;
	}

	public String getPermitevendabloq() {
		return permitevendabloq;
	}

	public void setPermitevendabloq(String permitevendabloq) {
		this.permitevendabloq = permitevendabloq;
	}

	public Integer getTiporota() {
		return tiporota;
	}

	public void setTiporota(Integer tiporota) {
		this.tiporota = tiporota;
	}

	public String getUsapedidoforamargem() {
		return usapedidoforamargem;
	}

	public void setUsapedidoforamargem(String usapedidoforamargem) {
		this.usapedidoforamargem = usapedidoforamargem;
	}

	public String getUsarota() {
		return usarota;
	}

	public void setUsarota(String usarota) {
		this.usarota = usarota;
	}

	public BigDecimal getVlsaldo() {
		return vlsaldo;
	}

	public void setVlsaldo(BigDecimal vlsaldo) {
		this.vlsaldo = vlsaldo;
	}

}
