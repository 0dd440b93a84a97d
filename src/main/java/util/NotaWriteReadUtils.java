/*
 * Exchanges fiscal note documents with an outside process through files. A request XML is written
 * into a directory, the reply is awaited in its Retorno subdirectory, and DFParser turns it into
 * library classes. Writers first delete any earlier file with the same name, and paths are joined
 * with backslashes. There are two kinds of wait: aguardar polls for up to ESPERA, while the other
 * loops spin for a fixed 390000 checks without sleeping, so how long they last depends on machine
 * speed.
 */
package util;

import com.fincatto.documentofiscal.nfe400.classes.lote.consulta.NFLoteConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.lote.envio.NFLoteEnvioRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNota;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaProcessada;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsulta;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.classes.nota.consulta.NFNotaLote;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsulta;
import com.fincatto.documentofiscal.nfe400.classes.statusservico.consulta.NFStatusServicoConsultaRetorno;
import com.fincatto.documentofiscal.nfe400.parsers.DFParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import java.time.ZonedDateTime;

public class NotaWriteReadUtils {
    
  /** How long the lot and receipt replies are awaited, in milliseconds. */
  private static final long ESPERA = 30000;

  /** Waits up to ESPERA for the reply file; false when it has not appeared. */
  private static boolean aguardar(File xml) throws InterruptedException {
      long limite = System.currentTimeMillis() + ESPERA;
      while (!xml.exists() && System.currentTimeMillis() < limite) {
          Thread.sleep(10);
      }
      // exists() is checked once more after the deadline, so a file that lands at the last moment
      // is still seen.
      return xml.exists();
  }

  public static void escreverNFE(String dirnfe,  NFNota nota, String chavenfe) throws IOException {

      // The name is the access key plus -nfe.xml: key K in directory D gives D\K-nfe.xml.
      String arquivo = dirnfe+"\\"+chavenfe+"-nfe.xml";
      File xml = new File(arquivo);
      if (xml.exists()) {
          xml.delete();
      }
      BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));
      writer.write(nota.toString());
      writer.newLine();
      writer.close();

  }

  /**
   * Expects the reply in Retorno as <key>-num-lot.xml and parses it as a note lot.
   */
  public static NFNotaLote lerNumLote(String dir,String chavenfe) throws IOException, InterruptedException {
	  
    // A reply that has not appeared in time ends the emission with its name.
    File xml = new File(dir+"\\Retorno\\"+chavenfe+"-num-lot.xml");
    if (!aguardar(xml)) {
        throw new FileNotFoundException("Retorno não recebido: " + xml.getName());
    }
    
    DFParser parser = new DFParser();
    return parser.notaLoteParaObjeto(xml);
  }
  
  
  /**
   * Waits the same way as lerNumLote, here for <numlote>-rec.xml.
   */
  public static NFLoteEnvioRetorno lerRecibo(String dir,String numlote) throws IOException, InterruptedException {
	  File xml = new File(dir+"\\Retorno\\"+numlote+"-rec.xml");
	    if (!aguardar(xml)) {
	        throw new FileNotFoundException("Retorno não recebido: " + xml.getName());
	    }
	    DFParser parser = new DFParser();
	    return parser.reciboParaObjeto(xml);
  }
  
  /**
   * Re-parses the reply on every pass while the file exists, until it carries protocols. Returns
   * null if the file never appears, or the last parsed reply, still without protocols, if the loop
   * runs out.
   */
  public static NFLoteConsultaRetorno lerRetornoRecibo(String dir,String numrecibo) {
	  
	  File xml = new File(dir+"\\Retorno\\"+numrecibo+"-pro-rec.xml");
	    NFLoteConsultaRetorno recibo = null;
		// keep re-reading until the return carries protocols
		for (int i = 0; i < 390000; i++) {
		      if (xml.exists()) {
		    	  DFParser parser = new DFParser();
		    	  recibo = parser.reciboRetornoParaObjeto(xml);
		    	  if(recibo.getProtocolos() != null)
		    		  break;
		      }
		  }
	    return recibo;
  }

  public static NFStatusServicoConsultaRetorno consultarStatusServico(String dir, NFStatusServicoConsulta consultaStatus) throws IOException, InterruptedException {
      
    // All queries on one day share a name built from the date plus T000001, so an earlier request
    // file is deleted and written again.
    SimpleDateFormat dateFormat = new SimpleDateFormat("YYYYMMDD");
    String dthj = dateFormat.format(new Date());
    String nomearquivoxml = dthj + "T" + "000001";
    String arquivo = dir + "\\" + nomearquivoxml + "-ped-sta.xml";

    File xml = new File(arquivo);
    if (xml.exists()) {
        xml.delete();
    }
    BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));
    writer.write(consultaStatus.toString());
    writer.newLine();
    writer.close();
    
    NFStatusServicoConsultaRetorno recibo = null;
    String arquivoRetorno = dir + "\\Retorno\\" + nomearquivoxml + "-" + "sta.xml";
    File xmlretorno = new File(arquivoRetorno);
    // Spins without sleeping; after the loop the reply is checked again below.
    for (int i = 0; i < 390000; i++) {
    	System.out.println(i);
        if (xmlretorno.exists()) {
            break;
        }
    }
    // Three outcomes: a -sta.xml reply is parsed and deleted; a -sta.err file gives a reply with
    // status ERRO and is deleted; with neither file, an ERRO reply asking to try again is built.
    if (xmlretorno != null && xmlretorno.exists()){
    	DFParser parser = new DFParser();
        recibo = parser.consultaServicoParaObjeto(xmlretorno);
        xmlretorno.delete();
    }
    else{   
    	arquivoRetorno = dir + "\\Retorno\\" + nomearquivoxml + "-" + "sta.err";
        xmlretorno = new File(arquivoRetorno);
        if (xmlretorno != null && xmlretorno.exists()){
        	// Copies version, environment and Uf from the request so that the built reply has the
        	// same fields as one from the service.
        	recibo = new NFStatusServicoConsultaRetorno();
	        recibo.setVersao(consultaStatus.getVersao());
	        recibo.setAmbiente(consultaStatus.getAmbiente());
	        recibo.setDataRecebimento(ZonedDateTime.now());
	        recibo.setVersaoAplicacao("");
	        recibo.setStatus("ERRO");
	        recibo.setMotivo("Erro ao consultar status!");
	        recibo.setUf(consultaStatus.getUf());
	        xmlretorno.delete();
        }
        else{
	        recibo = new NFStatusServicoConsultaRetorno();
	        recibo.setVersao(consultaStatus.getVersao());
	        recibo.setAmbiente(consultaStatus.getAmbiente());
	        recibo.setDataRecebimento(ZonedDateTime.now());
	        recibo.setVersaoAplicacao("");
	        recibo.setStatus("ERRO");
	        recibo.setMotivo("Não foi ler o retorno da consulta! Tente novamente!");
	        recibo.setUf(consultaStatus.getUf());
        }
    }
    return recibo;
  }
  
  /**
   * Writes <nfe>-ped-sit.xml and waits for <nfe>-sit.xml in Retorno, spinning the same way
   * consultarStatusServico does.
   */
  public static NFNotaConsultaRetorno retornoConsultaSituacao(NFNotaConsulta consultaSituacao,String dir,String nfe) throws IOException, InterruptedException{
	    String arquivo = dir + "\\" + nfe + "-ped-sit.xml";

	    File xml = new File(arquivo);
	    if (xml.exists()) {
	        xml.delete();
	    }
	    BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));
	    writer.write(consultaSituacao.toString());
	    writer.newLine();
	    writer.close();
	    
	    NFNotaConsultaRetorno retorno = null;
	    String arquivoRetorno = dir + "\\Retorno\\" + nfe  + "-" + "sit.xml";
	    File xmlretorno = new File(arquivoRetorno);
	    for (int i = 0; i < 390000; i++) {
	    	System.out.println(i);
	        if (xmlretorno.exists()) {
	            break;
	        }
	    }
	    // Returns null when no reply appears. As with the status query, the reply file is deleted
	    // once read, so the next query of the key waits for its own reply.
	    if (xmlretorno != null && xmlretorno.exists()){
	    	DFParser parser = new DFParser();
	    	retorno = parser.consultaSituacaoParaObjeto(xmlretorno);
	    	xmlretorno.delete();
	    }
	    return retorno;
  }
  
  /**
   * Parses a note file that has already been processed, without waiting;
   * retornarNotaProcessadaNFCE runs the same parse.
   */
  public static NFNotaProcessada retornarNotaProcessada(File xml) {
	  DFParser notaParser = new DFParser();
	  return notaParser.notaProcessadaParaObjeto(xml);
  }
  
  public static NFNotaProcessada retornarNotaProcessadaNFCE(File xml) {
	  DFParser notaParser = new DFParser();
	  return notaParser.notaProcessadaParaObjeto(xml);
  }
  
}
