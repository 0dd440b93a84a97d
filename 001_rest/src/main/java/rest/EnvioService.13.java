package rest;
import classes.Filial;
import classes.MovimentacaoDanfe;
import classes.Parametro;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;
import util.Utils;

@Repository
public class EnvioService {
	
	@PersistenceContext
	private EntityManager entityManager;
	
	/**
	 * Builds the additional-information text for the DANFE from the sale, the parameters and the
	 * branch.
	 */
	private String retornarObservacoesAdicionais(MovimentacaoDanfe danfe, Parametro p, Filial f)throws SQLException{
		String observacao="";
		String obsentrega1="";
		String msgfrete = ".";
		String msgdanfe="";
		String tributAproxFedEst="";
		String msgAdicDestFECOP_EstPI="";
		String msgIcmsInterestadualCons = "";
		observacao +=(danfe.getMsgadicional()!=null?danfe.getMsgadicional().trim():"");
		// A non-empty nfeobs replaces obs and is not trimmed.
		if (danfe.getNfeobs()!=null && !danfe.getNfeobs().equals("")){
			observacao+=danfe.getNfeobs();
		} else {
			observacao+=(danfe.getObs()!=null?danfe.getObs().trim():"");
		}
		String msgcred = msgCreditoFinanceiro(danfe.getNumvenda());
		if (msgcred!=null && !msgcred.equals("")){
			observacao+=msgcred;
		}
		// Each default of "." keeps its part of the observation text from being empty.
		if ((observacao == null) || (observacao.equals(""))) {
			observacao = ".";
		}
		if ((p.getExibirmensagemos() != null) && (p.getExibirmensagemos().equals("S"))
				&& (danfe.getDest_obsentrega() != null) && (!danfe.getDest_obsentrega().equals(""))) {
			obsentrega1 = danfe.getDest_obsentrega().trim();
		} else {
			obsentrega1 = ".";
		}
		if (f.getExibirmsgcifdanfe() != null && !f.getExibirmsgcifdanfe().equals("")) {
			if ((f.getExibirmsgcifdanfe().equals("S")) && (danfe.getFretedespacho() != null) &&
					(danfe.getFretedespacho().equals("C"))){
				msgfrete="OPERACAO COM CLASULA CIF - FRETE INCLUSO NO VALOR DAS MERCADORIAS. ART. 8 XXXII DEC.2.912/06 RICMS-TO";
			}
		}
		// Any value other than "N", even an empty one, fetches the approximate tax message.
		if (!f.getUsaibptnfe().equals("N")){
			tributAproxFedEst = retornarMsgTributAproxFedEst(danfe.getNumvenda(), danfe.getCodfilial(), f.getTipotribut());
		}
		if (f.getExibirmsg_adicdestfecoppi() != null && f.getExibirmsg_adicdestfecoppi().equals("S")){
			msgAdicDestFECOP_EstPI = retornarAdicDestFECOP_EstPI(danfe.getNumvenda(), danfe.getCodfilial());
		}
		
		// The interstate ICMS totals are shown only for a final consumer in another state who is a
		// non-contributor or is marked ISENTO.
		if(danfe.getConsumidorfinal().equals("S") && !danfe.getEstadoent().equals(f.getUf()) && 
				(danfe.getContribuinteicm().equals("N") || danfe.getIeent().equals("ISENTO"))){
			msgIcmsInterestadualCons = "VALORES TOTAIS DO ICMS INTERESTADUAL: DIFAL DA UF DESTINO RS "+danfe.getVicmsufdest()+"  FCP RS "
			+danfe.getVfcpufdest()+"  DIFAL DA UF ORIGEM RS "+danfe.getVicmsufremet();
		}
		
		msgdanfe = retornarMsgTributDANFE(f.getTipotribut(), danfe.getNumvenda(), danfe.getCodfilial(), danfe.getTipo());
		
		// String.valueOf turns a missing load number into the text "null", which the manifest
		// query then matches to no row.
		String obsmanifesto = retornarObservacaoManifesto(String.valueOf(danfe.getNumcar()));
		
		StringBuffer obs = new StringBuffer();
		obs.append(observacao + " ");
		obs.append(obsentrega1  + " ");
		obs.append(msgfrete + " ");
		obs.append(msgdanfe + " ");
		obs.append(tributAproxFedEst + " ");
		obs.append(msgIcmsInterestadualCons + " ");
		obs.append(obsmanifesto + " ");
		// The final trim only strips the outer ends, so an empty part still leaves two spaces
		// inside the text; the FECOP message is appended after the trim, with no separating space.
		String info = (obs.toString().trim()+msgAdicDestFECOP_EstPI);
		return info;
	}
	public String retornarNFEManifesto(String numcar) throws SQLException {
		String nfe = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		// This connection comes straight from the provider, so it must be released in the finally
		// block.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NFE  \n");
			sql.append("FROM NFSAID, CABPED \n");
			sql.append("WHERE NFSAID.NUMPED = CABPED.NUMPED(+)  \n");
			sql.append("AND NFSAID.CODFILIAL = CABPED.CODFILIAL \n");
			sql.append("AND CABPED.NUMCAR = ?  \n");
			sql.append("AND CABPED.TIPO IN (44,11) \n");
			pstmt = con.prepareStatement(sql.toString());
			// a missing load number arrives as the text "null" and must match no row
			pstmt.setString(1, "null".equals(numcar) ? null : numcar);
			rs = pstmt.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				nfe = rs.getString("NFE");
			}
		} finally {
			fechaObjetosBanco(con, rs, pstmt);
		}
		return nfe;
	}
	public String retornarObservacaoManifesto(String numcar)throws SQLException{
		StringBuffer obs = new StringBuffer();
		String numnota="";
		String serie = "";
		String dtemissao = "";

		Session hibernateSession = entityManager.unwrap(Session.class);
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NUMNOTA, NFSAID.SERIE, TO_CHAR(NFSAID.DTEMISSAO,'DD/MM/YYYY') AS DTEMISSAO  \n");
			sql.append("FROM NFSAID, CABPED \n");
			sql.append("WHERE NFSAID.NUMPED = CABPED.NUMPED(+)  \n");
			sql.append("AND NFSAID.CODFILIAL = CABPED.CODFILIAL \n");
			sql.append("AND CABPED.NUMCAR = ?  \n");
			sql.append("AND CABPED.TIPO IN (44,11) \n");		
			pstmt = con.prepareStatement(sql.toString());
			// a missing load number arrives as the text "null" and must match no row
			pstmt.setString(1, "null".equals(numcar) ? null : numcar);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				numnota = rs.getString("NUMNOTA");
				serie = rs.getString("SERIE");
				dtemissao = rs.getString("DTEMISSAO");
			}		
		}finally {
			fechaObjetosBanco(con, rs, pstmt);
         }
		// With no matching row this sentence is still produced, with an empty note number, series
		// and date.
		obs.append("MERCADORIAS ORIGINADAS DA NOTA FISCAL DE REMESSA SOBRE N. "+numnota+", SERIE "+serie+" EMITIDA NO DIA "+dtemissao+".");
		return obs.toString();
	}
	
	private MovimentacaoDanfe retornarCalculosMovimentacao(MovimentacaoDanfe danfe, Parametro p, Filial f) {
		BigDecimal vnPUNITDIFADIC =  new BigDecimal(0);
		
		BigDecimal vnPUNITDIF1 = danfe.getPunitdif1();
		BigDecimal vnPUNITDIF2 = danfe.getPunitdif2();
		if (danfe.getSt().compareTo(new BigDecimal(0)) != 0){
			// Only runs when st is non-zero, and then a zero qtorig throws ArithmeticException;
			// e.g. difs 10.00 and 10.50 over qtorig 4 add 0.125 per unit.
			vnPUNITDIFADIC =(vnPUNITDIF2.subtract(vnPUNITDIF1)).divide(danfe.getQtorig(),MathContext.DECIMAL128);
		}
		// The quantity is always qtorig, even when qtcont differs.
		danfe.setClQt(danfe.getQtorig());
		if(danfe.getUsafatormaster().equals("N")){
			if(!p.getUsacodbarra().equals("3")){
				// Unit price is punitorig minus st, FCP-ST and IPI, plus the difference; e.g. 100
				// - 5 - 1 - 2 + 0.125 = 92.125, kept to 6 places.
				Double valorunitario = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue());
				valorunitario -= danfe.getVlipiitem().doubleValue();
				valorunitario += vnPUNITDIFADIC.doubleValue();
				BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
				danfe.setClPreco(valorUnit);
			}else{
				// With usacodbarra "3", the taxes are scaled by qtcont/qtorig; e.g. qtcont 6 and
				// qtorig 12 deduct half of st.
				Double valorunitario = (danfe.getPunitorig().doubleValue() - 
						(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
						(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
						(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())));
				BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
				danfe.setClPreco(valorUnit);
			}
			if(!p.getUsacodbarra().equals("3")){
			// The subtotal uses the unrounded unit price before rounding to 2 places, so it can
			// differ from clPreco times quantity.
			Double valorprod = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue() - danfe.getVlipiitem().doubleValue() + vnPUNITDIFADIC.doubleValue()) 
					* danfe.getQtorig().doubleValue();
			BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
			danfe.setClSubtotal(valorTotalBruto);
			}else{
				// BigDecimal.equals also compares scale, so 2.0 and 2.00 take the else branch,
				// which gives the same result because the ratio is then 1.
				if(danfe.getQtcont().equals(danfe.getQtorig())){
					Double valorprod = (danfe.getPunitorig().doubleValue() - danfe.getSt().doubleValue() - danfe.getVlfcpst().doubleValue() - danfe.getVlipiitem().doubleValue()) 
							* danfe.getQtorig().doubleValue();
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					danfe.setClSubtotal(valorTotalBruto);
				}else{
					Double valorprod = (danfe.getPunitorig().doubleValue() - 
							(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())))
							* danfe.getQtorig().doubleValue();
					BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
					danfe.setClSubtotal(valorTotalBruto);
				}
			}
		}else{
			// When usafatormaster is not "N", the taxes are always scaled by qtcont/qtorig and the
			// difference is always added.
			Double valorunitario = (danfe.getPunitorig().doubleValue() - 
									(danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
									(danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
									(danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue()))+ vnPUNITDIFADIC.doubleValue());
			BigDecimal valorUnit = Utils.arredondarBigDecimal(String.valueOf(valorunitario), 6);
			danfe.setClPreco(valorUnit);
			Double valorprod = (danfe.getPunitorig().doubleValue() - 
							   (danfe.getSt().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							   (danfe.getVlfcpst().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue())) -
							   (danfe.getVlipiitem().doubleValue() * (danfe.getQtcont().doubleValue()/danfe.getQtorig().doubleValue()))+ vnPUNITDIFADIC.doubleValue())
							   * danfe.getQtorig().doubleValue();
			BigDecimal valorTotalBruto = Utils.arredondarBigDecimal(String.valueOf(valorprod), 2);
			danfe.setClSubtotal(valorTotalBruto);
		}
		return danfe;
	}
	

}
