package bean;

import java.io.Serializable;
import java.util.Date;

public class Logs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long numped;

	private Long numpedandroid;

	private String rca;

	private String mensagem;

	private String itensmsg;

	private Date dataenvio;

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

	public String getRca() {
		return rca;
	}

	public void setRca(String rca) {
		this.rca = rca;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getItensmsg() {
		return itensmsg;
	}

	public void setItensmsg(String itensmsg) {
		this.itensmsg = itensmsg;
	}

	public Date getDataenvio() {
		return dataenvio;
	}

	public void setDataenvio(Date dataenvio) {
		this.dataenvio = dataenvio;
	}

}
