// Stand-in for the NF-e library class com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaLote,
// which the code imports but no served version of com.github.wmixvideo:nfe has (3.0.34 is used here).
// It holds the transmitter's lot-number reply <DadosLoteNfe><NumeroLoteGerado>16</NumeroLoteGerado></DadosLoteNfe>.
package com.fincatto.documentofiscal.nfe400.classes.nota.consulta;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import com.fincatto.documentofiscal.DFBase;

@Root(name = "DadosLoteNfe", strict = false)
public class NFNotaLote extends DFBase {

	private static final long serialVersionUID = 1L;

	@Element(name = "NumeroLoteGerado", required = false)
	private String idlote;

	public String getIdlote() {
		return idlote;
	}

}
