// Stand-in for the NF-e library class com.fincatto.documentofiscal.nfe400.parsers.DFParser, which the code
// imports but no served version of com.github.wmixvideo:nfe has (3.0.34 is used here). It reads the
// transmitter's reply files with the library's own persister, com.fincatto.documentofiscal.utils.DFPersister.
package com.fincatto.documentofiscal.nfe400.parsers;

import java.io.File;

import com.fincatto.documentofiscal.nfe400.classes.lote.consulta.NFLoteConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.lote.envio.NFLoteEnvioRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaProcessada;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaLote;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsultaRetorno;
import com.fincatto.documentofiscal.utils.DFPersister;

public class DFParser {

	public NFNotaLote notaLoteParaObjeto(File xml) {
		return parse(NFNotaLote.class, xml);
	}

	public NFLoteEnvioRetorno reciboParaObjeto(File xml) {
		return parse(NFLoteEnvioRetorno.class, xml);
	}

	public NFLoteConsultaRetorno reciboRetornoParaObjeto(File xml) {
		return parse(NFLoteConsultaRetorno.class, xml);
	}

	public NFStatusServicoConsultaRetorno consultaServicoParaObjeto(File xml) {
		return parse(NFStatusServicoConsultaRetorno.class, xml);
	}

	public NFNotaConsultaRetorno consultaSituacaoParaObjeto(File xml) {
		return parse(NFNotaConsultaRetorno.class, xml);
	}

	public NFNotaProcessada notaProcessadaParaObjeto(File xml) {
		return parse(NFNotaProcessada.class, xml);
	}

	// Not strict: the reply files may carry elements the 3.0.34 model lacks.
	private <T> T parse(Class<T> classe, File xml) {
		try {
			return new DFPersister(false).read(classe, xml);
		} catch (Exception e) {
			throw new IllegalArgumentException("Nao foi possivel parsear o xml: " + xml, e);
		}
	}

}
