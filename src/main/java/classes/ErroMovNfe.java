/*
 * Serializable holder for three texts, nfe, prod and erro, set by the constructor or the setters
 * and joined into one line by toString.
 */
package classes;

import java.io.Serializable;

public class ErroMovNfe implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nfe;
	private String prod;
	private String erro;
	
	public ErroMovNfe() {
		super();
	}
	
	public ErroMovNfe(String nfe, String prod, String erro) {
		super();
		this.nfe = nfe;
		this.prod = prod;
		this.erro = erro;
	}

	public String getNfe() {
		return nfe;
	}
	public void setNfe(String nfe) {
		this.nfe = nfe;
	}
	public String getProd() {
		return prod;
	}
	public void setProd(String prod) {
		this.prod = prod;
	}
	public String getErro() {
		return erro;
	}
	public void setErro(String erro) {
		this.erro = erro;
	}
	
	@Override
	public String toString() {
		// For nfe 10, prod 5 and erro x this yields "NF: 10 | Prod: 5| x."; a null field appears
		// as the text null.
		return new StringBuilder("NF: ").append(nfe).append(" | Prod: ").append(prod).append("| ").append(erro).append(".").toString();
	}
}
