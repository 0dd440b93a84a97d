package rest;
import classes.Filial;
import classes.MovimentacaoNfe;
import classes.NfsaidNfe;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;

@Repository
public class EnvioService {
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Loads the item rows of one outgoing note, one MovimentacaoNfe per row, ordered by SEQ. It
	 * returns an empty list when no row matches. The connection and statement are always released
	 * in the finally block, even on failure.
	 */
	private List<MovimentacaoNfe> listaProdutosNota(NfsaidNfe nfe, Filial f) throws SQLException {
		List<MovimentacaoNfe> list = new ArrayList<>();
		Session hibernateSession = entityManager.unwrap(Session.class);

		// This connection comes from the connection provider rather than through the
		// EntityManager, so it must be released here in the finally block.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Boolean tributfilial = tributacaoFilial(con);
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  MOVIMENTACAO.CODPROD, \n");
			sql.append(" \n");
			sql.append(" -- LAYOUT DO XML PEDE COM 4 DIGITOS UNITARIOS \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.QTCONT,0),4) AS QTCONT, \n");
			// A zero or NULL QTORIG falls back to QTCONT. For example, QTORIG NULL with QTCONT 2.5
			// gives 2.5.
			sql.append(" ROUND(DECODE(NVL(MOVIMENTACAO.QTORIG,0),0,MOVIMENTACAO.QTCONT,MOVIMENTACAO.QTORIG),4) AS QTORIG, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.PUNITORIG,0),6) AS PUNITORIG, ROUND(NVL(MOVIMENTACAO.PUNITCONT,0),6) AS PUNITCONT, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLBASEST,0),6) AS VLBASEST, ROUND(NVL(MOVIMENTACAO.ST,0),6) AS ST, \n");
			sql.append(" \n");
			sql.append(" -- ICMS, IPI, PIS E COFINS \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASESTRET,0),8) AS VLBASESTRET, ROUND(NVL(MOVIMENTACAO.VICMSSUBSTITUTO,0),8) AS VICMSSUBSTITUTO, ROUND(NVL(MOVIMENTACAO.VLSTRET,0),8) AS VLSTRET, \n");
			sql.append(
					" NVL(MOVIMENTACAO.PERICM,0) AS PERICM, ROUND(NVL(MOVIMENTACAO.VLBASEICM,0),6) AS VLBASEICM, ROUND(NVL(MOVIMENTACAO.VLICM,0),6) AS VLICM,  \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLOUTRAS,0),6) AS VLOUTRAS, ROUND(NVL(MOVIMENTACAO.VLISENTO,0),6) AS VLISENTO, \n");
			sql.append(" NVL(MOVIMENTACAO.PERIPI,0) AS PERIPI, ROUND(NVL(MOVIMENTACAO.VLBASEIPI,0),6) AS VLBASEIPI, MOVIMENTACAO.SEQ, \n");
			sql.append(" ROUND(NVL(MOVIMENTACAO.VLIPI,0),6) AS VLIPI, NVL(MOVIMENTACAO.NUMVENDA,0) AS NUMVENDA, MOVIMENTACAO.OPERACAO, \n");
			// A NULL CFOP becomes '0000', and a NULL or blank SITTRIBUT becomes '00'.
			sql.append(
					" NVL(MOVIMENTACAO.CODFISCALITEM,'0000') AS CODFISCALITEM, DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT, NVL(TRIBUTACAO.MENSAGEM,'DANFE') AS MSGTRIBUT, TRIBUTACAO.CBENEF, \n");
			// This value is left unrounded and uses QTCONT, not QTORIG. For example, 1.234567 × 3
			// = 3.703701.
			sql.append(
					" (NVL(PUNITORIG,0)*NVL(QTCONT,0)) AS VLTOTALPROD, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,PRODUTO.CLAFISCAL) AS CLAFISCAL, NVL(MOVIMENTACAO.QTPCA,0) AS QTPCA, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append(" --FUNDO DE POBREZA   nfe 4.0 \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLFCP,0),6)AS VLFCP, ROUND(NVL(MOVIMENTACAO.PERFCP,0),6) AS PERFCP, ROUND(NVL(MOVIMENTACAO.VLBASEFCPST,0),6) AS VLBASEFCPST,\n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCP,0),6) AS VLBASEFCP, ROUND(NVL(MOVIMENTACAO.PERFCPST,0),6) AS PERFCPST, ROUND(NVL(MOVIMENTACAO.VLFCPST,0),6) AS VLFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCPSTRET,0),6) AS VLBASEFCPSTRET, ROUND(NVL(MOVIMENTACAO.PSTRET,0),6) AS PSTRET, ROUND(NVL(MOVIMENTACAO.VLFCPSTRET,0),6) AS VLFCPSTRET,\n");
			sql.append("ROUND(NVL(MOVIMENTACAO.PERFCPSTRET,0),6) AS PERFCPSTRET, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append("  -- PIS-COFINS \n");
			sql.append(
					"  ROUND(NVL(MOVIMENTACAO.VLBASEPIS,0),6) AS VLBASEPIS, ROUND(NVL(MOVIMENTACAO.VLBASECOFINS,0),6) AS VLBASECOFINS, \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLPIS,0),6) AS VLPIS, ROUND(NVL(MOVIMENTACAO.VLCOFINS,0),6) AS VLCOFINS, \n");
			sql.append(" \n");
			sql.append(" -- VLSEGURO/VLFRETE/VLOUTRASDESP/VLDESCONTO \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLSEGURO,0),6) AS VLSEGURO, ROUND(NVL(MOVIMENTACAO.VLFRETE,0),6) AS VLFRETE, \n");
			sql.append(
					" ROUND(NVL(MOVIMENTACAO.VLOUTRASDESP,0),6) AS VLOUTRASDESP, ROUND(NVL(MOVIMENTACAO.VLDESC,0),6) AS VLDESCONTO, \n");
			sql.append("  --- TAREFA 1621 --- \n");
			sql.append("  \n");
			sql.append(
					" CADNCMPISCOFINS.PISCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS,  \n");
			sql.append(" MOVIMENTACAO.CSTPIS, MOVIMENTACAO.CSTCOFINS, \n");
			sql.append(" \n");
			// A non-blank DESCALT replaces the product description. NULL and a single space both
			// count as blank. When IMPNUMLOTENFE is 'S', " Lt " plus the lot number is appended.
			sql.append(
					" DECODE(NVL(PARAMETRO.IMPNUMLOTENFE,'N'),'S',DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) ||' Lt ' || MOVIMENTACAO.NUMLOTE,DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT)) AS DESCRICAO, \n");
			sql.append(
					" DECODE(NVL('N','N'),'S',DECODE(NVL(MOVIMENTACAO.OBSADIC,' '),' ',PRODUTO.OBSERVACAO,MOVIMENTACAO.OBSADIC)) AS OBSADIC,  \n");
			sql.append(" \n");
			sql.append(" \n");
			// In Oracle '' is NULL and DECODE matches NULL to NULL, so a NULL UNORIG falls back to
			// PRODUTO.UNIDADE.
			sql.append(
					"  DECODE(MOVIMENTACAO.UNORIG, '', PRODUTO.UNIDADE, MOVIMENTACAO.UNORIG) AS UNIDADE, PRODUTO.QTUNIT, PRODUTO.EMBALAGEM, \n");
			sql.append("  \n");
			// The barcode is cut to 14 characters, but QT_DIG_CODBARRA holds the length of the
			// full code. A 15-character code therefore gives 14 characters with a length of 15.
			sql.append(
					" SUBSTR(PRODUTO.CODBARRA,1,14) AS CODBARRA, PRODUTO.PRODESPEC, LENGTH(PRODUTO.CODBARRA) QT_DIG_CODBARRA, \n");
			sql.append(" \n");
			// Tipotribut "1" with ramo 3 takes both CSOSN columns from CSOSNSIMPNAC_IND. Otherwise
			// CSOSNNAC is used when it is non-zero, and PRODUTO.CSOSN when it is not. The same
			// tipotribut is also bound as REGTRIBUT below.
			if (f.getTipotribut().equals("1") && f.getRamoatividadeemp().intValue() == 3) {
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC_IND,0) AS CSOSN,\n");
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC_IND,0) AS CSOSN_CLI, \n");
			} else {
				sql.append(
						"NVL(DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,PRODUTO.CSOSN,TRIBUTACAO.CSOSNNAC),0) AS CSOSN, \n");
				sql.append("NVL(TRIBUTACAO.CSOSNSIMPNAC,0) AS CSOSN_CLI, \n");
			}
			sql.append(" \n");
			sql.append(
					" NVL(TRIBUTACAO.IVA,0) AS IVA, NVL(TRIBUTACAO.IVASIMPNAC,0) AS IVASIMPNAC, NVL(TRIBUTACAO.IVATRANSFDEP,0) AS IVATRANSFDEP, NVL(TRIBUTACAO.IVASIMPNAC_IND,0) AS IVASIMPNAC_IND, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, \n");
			sql.append(" PRODUTO.CLASSIFICFISCAL, \n");
			// A NULL lot becomes 1. Dates come back as 'YYYY-MM-DD' text, or NULL when unset.
			sql.append(
					" NVL(MOVIMENTACAO.NUMLOTE,1) AS NUMLOTE , TO_CHAR((MOVIMENTACAO.DTFAB), 'YYYY-MM-DD') AS DTFAB, TO_CHAR((MOVIMENTACAO.DTVENC), 'YYYY-MM-DD') AS DTVENC, NVL(PRECO.PTABELA6, 0) AS PMAXIMO, \n");
			sql.append(" \n");
			sql.append(" PRODUTO.GENERO, NFSAID.CODPRACA, PRODUTO.CODANP, PRODUTO.ESTADOANP, NVL(PRODUTO.TIPOPRODIMP,'NAC') AS TIPOPRODIMP, \n");
			sql.append(" \n");
			sql.append(
					"  NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER, MOVIMENTACAO.ICMSSTRET, \n");
			
			sql.append(" \n");
			// This column has no NVL, so it is NULL if any factor is NULL. The next column rounds
			// each product to 2 places before subtracting. Example: PUNITORIG 10.005, QTORIG 1, ST
			// 0.333, QTCONT 3 gives PUNITDIF1 = 9.006 and PUNITDIF2 = 10.01 - 1.00 = 9.01.
			sql.append(
					" ((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT)) AS PUNITDIF1, \n");
			sql.append(
					"  ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT),2) AS  PUNITDIF2, \n");
			
			// Unlike PUNITDIF1 and PUNITDIF2, the whole expression is wrapped in NVL, so a NULL
			// input yields 0 here.
			sql.append(
					" NVL(((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.VLFCPST*MOVIMENTACAO.QTCONT)),0) AS PUNITDIFFCP1, \n");
			sql.append(
					"  NVL(ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.VLFCPST*MOVIMENTACAO.QTCONT),2),0) AS  PUNITDIFFCP2, \n");
		
			sql.append(" PRODUTO.CODENQUADIPI, CADNCMPISCOFINS.CEST,   \n");
			sql.append("  \n");
			sql.append(
					" MOVIMENTACAO.VBCUFDEST, MOVIMENTACAO.PFCPUFDEST, MOVIMENTACAO.PICMSUFDEST, MOVIMENTACAO.PICMSINTER, \n");
			sql.append(
					" MOVIMENTACAO.PICMSINTERPART, MOVIMENTACAO.VFCPUFDEST, MOVIMENTACAO.VICMSUFDEST, MOVIMENTACAO.VICMSUFREMET \n");
			sql.append(" \n");
			// These are plain inner joins, so an item is dropped from the note if it lacks a PRECO
			// row for the praca's region, a TRIBUTACAO match, or a CADNCMPISCOFINS row for its
			// operation and tax regime.
			sql.append(
					"  FROM MOVIMENTACAO, PRODUTO, NFSAID, PRACA, PRECO, TRIBUTACAO, PARAMETRO, CADNCMPISCOFINS \n");
			sql.append("  WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("    AND MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append("    AND PRODUTO.CODPROD = CADNCMPISCOFINS.CODPROD \n");
			sql.append("    AND MOVIMENTACAO.OPERACAO = CADNCMPISCOFINS.OPERACAO \n");
		
			sql.append("    AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("    AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("    AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append("    AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			// tributacaoFilial decides whether the tax code comes from the movement row or from
			// the price table.
			if (tributfilial == true ) { 
				sql.append("    AND MOVIMENTACAO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			}else {
				sql.append("     AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			}
			// bound as parameters below: numvenda, codfilial, tipotribut
			sql.append("    AND MOVIMENTACAO.NUMVENDA = ? \n");
			sql.append("    AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			sql.append("    AND MOVIMENTACAO.CODFILIAL = ? \n");
			sql.append("    AND CADNCMPISCOFINS.REGTRIBUT = ?  \n");
			// Items with zero, negative or NULL quantity or unit price are left off the note.
			sql.append("    AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append("    AND MOVIMENTACAO.PUNITCONT > 0 \n");
			sql.append(" \n");
			sql.append(" \n");

						
			// Operation filters apply only when tipovenda is set. Without it, every operation for
			// the sale and branch is returned.
			if (nfe.getTipovenda() != null) {		
				if(nfe.getTipovenda().equals("SR")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SR' \n");					
				}
				if(nfe.getTipo().equals("40") || nfe.getTipo().equals("45")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SC' \n");					
				}
				if(nfe.getOperacao().equals("ST") || nfe.getOperacao().equals("SI")){
					sql.append("AND (MOVIMENTACAO.OPERACAO = 'ST' OR MOVIMENTACAO.OPERACAO = 'SI') \n");					
				}
				
				if(nfe.getTipo().equals("4")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SB' \n");					
				}
				if(nfe.getTipovenda().equals("DF")){
					sql.append("AND MOVIMENTACAO.OPERACAO = 'SD' \n");					
				}
				// This is the default operation filter. TR matches none of the branches above, so
				// a TR sale gets no operation filter at all. Each filter is ANDed, so two that
				// name different operations together return no rows.
				if(!nfe.getTipovenda().equals("SR") && !nfe.getTipovenda().equals("TR") && !nfe.getTipo().equals("4") && !nfe.getTipo().equals("40") && !nfe.getTipo().equals("45") && !nfe.getTipovenda().equals("DF")){

					sql.append("AND MOVIMENTACAO.OPERACAO = 'S' \n");					
				}
	
	
			}
			// SEQ ordering keeps the note's item order stable.
			sql.append("ORDER BY MOVIMENTACAO.SEQ \n");

			// Placeholders are numbered in text order. Any ? added before these three would shift
			// the setObject indexes.
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setObject(1, nfe.getNumvenda());
			pstmt.setObject(2, nfe.getCodfilial());
			pstmt.setObject(3, f.getTipotribut());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				MovimentacaoNfe mov = new MovimentacaoNfe();
				mov.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				mov.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				mov.setCest(rs.getString("CEST"));
				mov.setClafiscal(rs.getString("CLAFISCAL"));
				mov.setClassificfiscal(rs.getString("CLASSIFICFISCAL"));
				mov.setCodanp(rs.getString("CODANP"));
				mov.setCodbarra(rs.getString("CODBARRA"));
				mov.setCodenquadipi(rs.getString("CODENQUADIPI"));
				mov.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				// getLong, getInt and getDouble return 0 for SQL NULL, so a missing CODPRACA or
				// SEQ reads as 0.
				mov.setCodpraca(rs.getLong("CODPRACA"));
				mov.setCodprod(rs.getLong("CODPROD"));
				mov.setCsosn(rs.getString("CSOSN"));
				mov.setCsosn_cli(rs.getString("CSOSN_CLI"));
				mov.setCstcofins(rs.getString("CSTCOFINS"));
				mov.setCstpis(rs.getString("CSTPIS"));
				mov.setDescricao(rs.getString("DESCRICAO"));
				mov.setDtfab(rs.getString("DTFAB"));
				mov.setDtvenc(rs.getString("DTVENC"));
				mov.setEmbalagem(rs.getString("EMBALAGEM"));
				mov.setEstadoanp(rs.getString("ESTADOANP"));
				mov.setGenero(rs.getString("GENERO"));
				mov.setIva(rs.getBigDecimal("IVA"));
				mov.setIvatransfdep(rs.getBigDecimal("IVATRANSFDEP"));
				mov.setMsgtribut(rs.getString("MSGTRIBUT"));
				mov.setNumlote(rs.getString("NUMLOTE"));
				mov.setNumvenda(rs.getLong("NUMVENDA"));
				mov.setObsadic(rs.getString("OBSADIC"));
				mov.setOperacao(rs.getString("OPERACAO"));
				mov.setPerbasered(rs.getBigDecimal("PERBASERED"));
				mov.setPercofins(rs.getBigDecimal("PERCOFINS"));
				mov.setPericm(rs.getBigDecimal("PERICM"));
				mov.setPeripi(rs.getBigDecimal("PERIPI"));
				mov.setPerpis(rs.getBigDecimal("PERPIS"));
				mov.setPfcpufdest(rs.getBigDecimal("PFCPUFDEST"));
				mov.setPicmsinter(rs.getBigDecimal("PICMSINTER"));
				mov.setPicmsinterpart(rs.getBigDecimal("PICMSINTERPART"));
				mov.setPicmsufdest(rs.getBigDecimal("PICMSUFDEST"));
				mov.setPiscofins(rs.getString("PISCOFINS"));
				mov.setPmaximo(rs.getBigDecimal("PMAXIMO"));
				mov.setProdespec(rs.getString("PRODESPEC"));
				mov.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				mov.setPunitdif1(rs.getBigDecimal("PUNITDIF1"));
				mov.setPunitdif2(rs.getBigDecimal("PUNITDIF2"));
				mov.setPunitorig(rs.getBigDecimal("PUNITORIG"));
				mov.setQt_dig_codbarra(rs.getString("QT_DIG_CODBARRA"));
				mov.setQtcont(rs.getBigDecimal("QTCONT"));
				mov.setQtorig(rs.getBigDecimal("QTORIG"));
				mov.setQtpca(rs.getDouble("QTPCA"));
				mov.setSeq(rs.getInt("SEQ"));
				mov.setSittribut(rs.getString("SITTRIBUT"));
				mov.setSt(rs.getBigDecimal("ST"));
				mov.setTipoprodimp(rs.getString("TIPOPRODIMP"));
				mov.setUnidade(rs.getString("UNIDADE"));
				mov.setUsafatormaster(rs.getString("USAFATORMASTER"));
				mov.setVbcufdest(rs.getBigDecimal("VBCUFDEST"));
				mov.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				mov.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				mov.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				mov.setVlbasecofins(rs.getBigDecimal("VLBASECOFINS"));
				mov.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				mov.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				mov.setVlbasepis(rs.getBigDecimal("VLBASEPIS"));
				mov.setVlbasest(rs.getBigDecimal("VLBASEST"));
				mov.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				mov.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
				mov.setVlfrete(rs.getBigDecimal("VLFRETE"));
				mov.setVlicm(rs.getBigDecimal("VLICM"));
				mov.setVlipi(rs.getBigDecimal("VLIPI"));
				mov.setVlisento(rs.getBigDecimal("VLISENTO"));
				mov.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				mov.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
				mov.setVlpis(rs.getBigDecimal("VLPIS"));
				mov.setVlseguro(rs.getBigDecimal("VLSEGURO"));
				mov.setVltotalprod(rs.getBigDecimal("VLTOTALPROD"));

				mov.setVlfcp(rs.getBigDecimal("VLFCP"));
				mov.setPerfcp(rs.getBigDecimal("PERFCP"));
				mov.setVlbasefcpst(rs.getBigDecimal("VLBASEFCPST"));
				mov.setVlbasefcp(rs.getBigDecimal("VLBASEFCP"));
				mov.setPerfcpst(rs.getBigDecimal("PERFCPST"));
				mov.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				mov.setVlbasefcpstret(rs.getBigDecimal("VLBASEFCPSTRET"));
				mov.setPstret(rs.getBigDecimal("PSTRET"));
				mov.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				mov.setPerfcpstret(rs.getBigDecimal("PERFCPSTRET"));
				mov.setPunitdiffcp1(rs.getBigDecimal("PUNITDIFFCP1"));
				mov.setPunitdiffcp2(rs.getBigDecimal("PUNITDIFFCP2"));			

				mov.setIcmsstret(rs.getBigDecimal("ICMSSTRET"));
				mov.setIvasimpnac_ind(rs.getBigDecimal("IVASIMPNAC_IND"));
				mov.setIvasimpnac(rs.getBigDecimal("IVASIMPNAC"));
				mov.setVicmssubstituto(rs.getBigDecimal("VICMSSUBSTITUTO"));
				mov.setVlbasestret(rs.getBigDecimal("VLBASESTRET"));
				mov.setVlstret(rs.getBigDecimal("VLSTRET"));
		
				mov.setCbenef(rs.getString("CBENEF"));
				list.add(mov);
			}
			return list;
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
	}

};
