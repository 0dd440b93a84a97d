/*
 * Serializable record of one entry with numeric ids, texts and a Date, exposed through plain
 * getter and setter pairs with no checks, so every field may be null.
 */
package classes;

import java.io.Serializable;
import java.util.Date;

public class LogNFESaida implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Long numnota;
	private Long numvenda;
	private String nfe;
	private String codfilial;
	/**
	 * setData and getData keep the caller's Date object itself, so changing that object later
	 * changes this record too.
	 */
	private Date data;
	private String status;
	private Long codfunc;
	private String CSTATNFE;
	
	
	public Long getId() {
		return id;
	}
	public Long getNumnota() {
		return numnota;
	}
	public Long getNumvenda() {
		return numvenda;
	}
	public String getNfe() {
		return nfe;
	}
	public String getCodfilial() {
		return codfilial;
	}
	public Date getData() {
		return data;
	}
	public String getStatus() {
		return status;
	}
	public Long getCodfunc() {
		return codfunc;
	}
	public String getCSTATNFE() {
		return CSTATNFE;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setNumnota(Long numnota) {
		this.numnota = numnota;
	}
	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}
	public void setNfe(String nfe) {
		this.nfe = nfe;
	}
	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCodfunc(Long codfunc) {
		this.codfunc = codfunc;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment targets the field
	 * without needing this.
	 */
	public void setCSTATNFE(String cSTATNFE) {
		CSTATNFE = cSTATNFE;
	}



	
}
