/*
 * A serializable log record filled only through setters. It holds the Long numbers numped and
 * numpedandroid, the strings rca, mensagem and itensmsg, and a Date dataenvio.
 */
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

	/**
	 * java.util.Date is mutable and the setter stores the reference, so later changes to the
	 * passed Date also change this record.
	 */
	private Date dataenvio;

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public void setNumpedandroid(Long numpedandroid) {
		this.numpedandroid = numpedandroid;
	}

	public void setRca(String rca) {
		this.rca = rca;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setItensmsg(String itensmsg) {
		this.itensmsg = itensmsg;
	}

	public void setDataenvio(Date dataenvio) {
		this.dataenvio = dataenvio;
	}

}
