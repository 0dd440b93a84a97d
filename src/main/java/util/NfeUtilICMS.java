/*
 * Builds the ICMS tax group of an NF-e 4.00 invoice item with the documentofiscal library, using
 * one static method per CST code and one per Simples Nacional CSOSN code. Each method takes an
 * item movement record, and for some codes also the invoice header and issuing branch. It creates
 * a fresh group object, maps the item's product-origin code and sets the tax situation. It then
 * multiplies per-unit amounts by the item quantity and passes each product through
 * Utils.arredondarBigDecimal with 2. The only shared state is the static NfeUtil.obsadprod string,
 * which the poverty-fund (FCP) branches append to, so its content depends on which methods ran
 * before and in what order.
 */
package util;

import classes.Filial;
import classes.MovimentacaoNfe;
import classes.NfsaidNfe;

import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoImpostoTributacaoICMS;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoItemModalidadeBCICMS;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaInfoItemModalidadeBCICMSST;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaMotivoDesoneracaoICMS;
import com.fincatto.documentofiscal.nfe400.classes.NFNotaSituacaoOperacionalSimplesNacional;
import com.fincatto.documentofiscal.nfe400.classes.NFOrigem;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS00;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS10;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS20;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS30;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS40;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS51;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS60;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS70;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMS90;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN101;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN102;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN201;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN202;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN500;
import com.fincatto.documentofiscal.nfe400.classes.nota.NFNotaInfoItemImpostoICMSSN900;

import java.math.BigDecimal;

public class NfeUtilICMS {

	/**
	 * CST 00 group with full own ICMS. Every amount is a per-unit value from mov times
	 * mov.getQtcont(), and the base modality is fixed to the operation value. Nfe and f are read
	 * only when the item carries a positive FCP value.
	 */
	public static NFNotaInfoItemImpostoICMS00 retornaST00(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS00 icms00 = new NFNotaInfoItemImpostoICMS00();

		// Maps the product-origin code to an NFOrigem constant; the same eight codes recur in
		// every method of this class. An unrecognised code leaves the origin null rather than
		// failing here, while a null code throws NullPointerException, because a String switch
		// calls hashCode on it.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms00.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms00.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms00.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms00.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms00.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms00.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms00.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms00.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms00.setOrigem(null);
			break;
		}

		// The situation is looked up from the item's own sittribut code, not from the method name,
		// so this group can carry whatever code the caller's record holds.
		icms00.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));
		icms00.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO);

		// BASE DE CALCULO
		Double valorBaseCalculo = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		// Example: vlbaseicm 12.50 per unit and qtcont 4 give 50.0 as a double, passed as the text
		// "50.0". Double products of 10,000,000 or more (or below 0.001) reach the helper in
		// scientific form such as "1.0E7", because that is how String.valueOf(double) prints them.
		icms00.setValorBaseCalculo(Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2));

		// PERCENTUAL ALIQUOTA
		icms00.setPercentualAliquota(mov.getPericm());

		// VALOR DO ICMS
		Double valorTributo = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		// Quantity times the per-unit ICMS value vlicm. It is not recomputed from the base and the
		// rate set above, so the three fields only agree if the stored per-unit values already do.
		icms00.setValorTributo(Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcp() != null) && (mov.getVlfcp().compareTo(new BigDecimal(0)) > 0)) {

			// The FCP fields go into the group only when the destination state equals the branch's
			// state. Estadoent must be non-null, or equals throws. A compareTo of zero also counts
			// 0.00 as no FCP, since BigDecimal.compareTo ignores scale.
			if (nfe.getEstadoent().equals(f.getEstado())) {
				icms00.setPercentualFundoCombatePobreza(mov.getPerfcp());

				// Valor do fundo de combate a pobreza
				Double valorFCP = mov.getQtcont().doubleValue() * mov.getVlfcp().doubleValue();
				icms00.setValorFundoCombatePobreza(Utils.arredondarBigDecimal(String.valueOf(valorFCP), 2));
			}

			// This append sits outside the state check, so an interstate item with a positive FCP
			// still adds its pFCP and vFCP text to obsadprod even though the group carries no FCP
			// fields. Entries are concatenated with no separator, so "pFCP = 2.00" is directly
			// followed by "vFCP = ...".
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCP = " + mov.getPerfcp();

			// Recomputed rather than reusing valorFCP, because valorFCP exists only inside the
			// same-state branch. This version goes through the String-returning rounding helper.
			Double vFCP = mov.getQtcont().doubleValue() * mov.getVlfcp().doubleValue();
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCP = " + Utils.arredondarBigDecimalString(String.valueOf(vFCP), 2);
		}
		return icms00;
	}

	/**
	 * CST 10: own ICMS plus ST. The ST rate is the item's own ST value over its own ST base.
	 */
	public static NFNotaInfoItemImpostoICMS10 retornaST10(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		// Beyond the own-ICMS part shared with retornaST00, this fills the ST base, rate and value
		// and the optional ST poverty-fund group. The nfe and f parameters are not read in this
		// method.
		NFNotaInfoItemImpostoICMS10 icms10 = new NFNotaInfoItemImpostoICMS10();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms10.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms10.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms10.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms10.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms10.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms10.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms10.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms10.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms10.setOrigem(null);
			break;
		}

		icms10.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));
		icms10.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO);

		// BASE DE CALCULO
		Double valorBaseCalculo = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		// Own ICMS base: per-unit vlbaseicm times quantity. For example, 10.00 times 3 gives 30.0.
		icms10.setValorBaseCalculo(Utils.arredondarBigDecimal(String.valueOf(valorBaseCalculo), 2));

		// PERCENTUAL ALIQUOTA
		icms10.setPercentualAliquota(mov.getPericm());

		// VALOR DO ICMS
		Double valorTributo = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		// Own ICMS value is quantity times the per-unit vlicm, for example 3 times 1.80 gives 5.4.
		icms10.setValorTributo(Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2));

		// com IVA usa margem de valor agregado, sem IVA usa lista neutra
		if (mov.getIva().compareTo(new BigDecimal(0)) != 0) {
			// Any non-zero iva, including a negative one, selects the value-added margin and
			// records iva as its percentage. A null iva throws at compareTo, so the record must
			// always carry one.
			icms10.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
			icms10.setPercentualMargemValorAdicionadoICMSST(mov.getIva());
		} else {
			// With iva zero (0 or 0.00 alike) no margin percentage is set at all, only the
			// neutral-list modality.
			icms10.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.LISTA_NEUTRA);
		}

		// Valor da BC ICMS ST
		Double valorBCICMSST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base per unit is vlbasest. It must be non-null here and in the rate division below,
		// which reads it again.
		icms10.setValorBCICMSST(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSST), 2));

		// Aliquota do imposto do ICMS ST
		// The item's own ST value over its own ST base. Example: st 18.00 over vlbasest 100.00
		// gives 18.0, passed on with 2 places. An item without ST base has rate 0.
		Double perst = mov.getVlbasest().doubleValue() == 0 ? 0D : mov.getSt().doubleValue() / mov.getVlbasest().doubleValue() * 100;
		icms10.setPercentualAliquotaImpostoICMSST(Utils.arredondarBigDecimal(String.valueOf(perst), 2));

		// Valor do ICMS ST
		Double valorICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		// ST value is the per-unit st times quantity. For example, st 18.00 and qtcont 2 give
		// 36.0.
		icms10.setValorICMSST(Utils.arredondarBigDecimal(String.valueOf(valorICMSST), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Valor da BC do fundo de combate a pobreza
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			// Unlike the own-FCP group in retornaST00, the ST poverty-fund group has no state
			// comparison: a positive vlfcpst alone fills it and appends to obsadprod.
			icms10.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			// Each FCP field set on the group is mirrored as a labelled text entry in the shared
			// obsadprod string, in the order base, percentage, value.
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimalString(String.valueOf(vBCFCPST), 2);

			// Percentual do fundo de combate a pobreza
			icms10.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			// Valor do fundo de combate a pobreza
			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			// vFCPST is per-unit vlfcpst times quantity. For example, 0.40 times 5 gives 2.0.
			icms10.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}
		return icms10;
	}

	/**
	 * CST 20 group: own ICMS with a reduced base. The reduction percentage is copied from
	 * perbasered, while the base value comes straight from vlbaseicm rather than being reduced
	 * here.
	 */
	public static NFNotaInfoItemImpostoICMS20 retornaST20(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS20 icms20 = new NFNotaInfoItemImpostoICMS20();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms20.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms20.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms20.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms20.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms20.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms20.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms20.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms20.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms20.setOrigem(null);
			break;
		}

		icms20.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));
		icms20.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO); // Valor da operação

		// Percentual da Redução de BC
		icms20.setPercentualReducaoBC(mov.getPerbasered());

		// Valor da BC do ICMS
		Double valorBCICMS = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		// The group's base field is the per-unit vlbaseicm times quantity. For example, 20.00
		// times 2 gives 40.0, whatever perbasered says.
		icms20.setValorBCICMS(Utils.arredondarBigDecimal(String.valueOf(valorBCICMS), 2));

		// Percentual da alíquota do imposto
		icms20.setPercentualAliquota(mov.getPericm());

		// Valor do ICMS
		Double valorTributo = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		// Quantity times per-unit vlicm, independent of the rate and the base just set.
		icms20.setValorTributo(Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcp() != null) && (mov.getVlfcp().compareTo(new BigDecimal(0)) > 0)) {

			// Here both the FCP fields and the obsadprod entries sit inside the same-state check,
			// so an interstate item leaves no FCP text behind. In retornaST00 the text is appended
			// even when the states differ.
			if (nfe.getEstadoent().equals(f.getEstado())) {
				// Valor da BC do fundo de combate a pobreza
				Double vBCFCP = mov.getVlbasefcp().doubleValue() * mov.getQtcont().doubleValue();
				// The FCP base uses its own per-unit vlbasefcp, which must be non-null once vlfcp
				// is positive and the states match.
				icms20.setValorBCFundoCombatePobreza(Utils.arredondarBigDecimal(String.valueOf(vBCFCP), 2));
				NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCP = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCP), 2);

				// Percentual do fundo de combate a pobreza
				icms20.setPercentualFundoCombatePobreza(mov.getPerfcp());
				NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCP = " + mov.getPerfcp();

				// Valor do fundo de combate a pobreza
				Double vFCP = mov.getVlfcp().doubleValue() * mov.getQtcont().doubleValue();
				// vFCP is per-unit vlfcp times quantity. For example, 0.50 times 4 gives 2.0.
				icms20.setValorFundoCombatePobreza(Utils.arredondarBigDecimal(String.valueOf(vFCP), 2));
				NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCP = " + Utils.arredondarBigDecimal(String.valueOf(vFCP), 2);
			}
		}
		return icms20;
	}

	/**
	 * CST 30 group: ST only, with no own-ICMS base or value. Only mov is needed, so the own-FCP
	 * state check used elsewhere does not apply.
	 */
	public static NFNotaInfoItemImpostoICMS30 retornaST30(final MovimentacaoNfe mov) {

		NFNotaInfoItemImpostoICMS30 icms30;
		icms30 = new NFNotaInfoItemImpostoICMS30();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms30.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms30.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms30.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms30.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms30.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms30.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms30.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms30.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms30.setOrigem(null);
			break;
		}

		// Situation code comes from mov.getSittribut(), as in the other CST methods.
		icms30.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));

		// MODALIDADE DE DETERMINACAO DA BC ST: com IVA usa margem de valor agregado, sem IVA usa lista neutra
		if (mov.getIva().compareTo(new BigDecimal(0)) != 0) {
			// Non-zero iva selects the margin and stores it; zero falls back to the neutral list
			// with no margin. A null iva throws here.
			icms30.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
			icms30.setPercentualMargemValorAdicionadoICMSST(mov.getIva());
		} else {
			icms30.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.LISTA_NEUTRA);
		}

		// PERCENTUAL DA REDUCAO DA BC DO ICMS ST
		icms30.setPercentualReducaoBCICMSST(mov.getPerbasered());

		// Valor da BC do ICMS ST
		Double valorBCICMSST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base is per-unit vlbasest times quantity. The ST rate set next is the item's own ICMS
		// rate pericm, not st over vlbasest as in retornaST10.
		icms30.setValorBCICMSST(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSST), 2));

		// Percentual da aliquota do imposto do ICMS ST
		icms30.setPercentualAliquotaImpostoICMSST(mov.getPericm());

		// VALOR DO ICMS SUBSTITUICAO TRIBUTARIA
		Double valorImpostoICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		// ST value is per-unit st times quantity. For example, 4.50 times 2 gives 9.0.
		icms30.setValorImpostoICMSST(Utils.arredondarBigDecimal(String.valueOf(valorImpostoICMSST), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Valor da BC do fundo de combate a pobreza
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			// A positive vlfcpst alone fills the ST poverty-fund group and appends base,
			// percentage and value to obsadprod; vlbasefcpst must then be non-null.
			icms30.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);

			// Percentual do fundo de combate a pobreza
			icms30.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			// Valor do fundo de combate a pobreza
			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icms30.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}
		return icms30;
	}

	/**
	 * CST 40 group: origin, situation and, optionally, the exemption reason. No tax amounts are
	 * written to the group.
	 */
	public static NFNotaInfoItemImpostoICMS40 retornaST40(final MovimentacaoNfe mov, String suframa) {

		NFNotaInfoItemImpostoICMS40 icms40;
		icms40 = new NFNotaInfoItemImpostoICMS40();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms40.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms40.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms40.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms40.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms40.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms40.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms40.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms40.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms40.setOrigem(null);
			break;
		}

		// Situation code comes from mov.getSittribut().
		icms40.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));
		// Motivo da desoneracao do ICMS: SUFRAMA quando o destinatario tem inscricao
		if ((suframa != null) && (!suframa.equals(""))) {
			Double valorICMS = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
			// The SUFRAMA reason is set only when a non-null, non-empty suframa string is passed.
			// A blank string made of spaces still counts as present; otherwise the reason stays
			// unset.
			icms40.setMotivoDesoneracaoICMS(NFNotaMotivoDesoneracaoICMS.SUFRAMA);
		}

		return icms40;
	}

	/**
	 * CST 51 group. Own ICMS base, rate and value come from the record, while the operation ICMS,
	 * deferral percentage and deferred value are written as fixed zeros.
	 */
	public static NFNotaInfoItemImpostoICMS51 retornaST51(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS51 icms51;
		icms51 = new NFNotaInfoItemImpostoICMS51();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms51.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms51.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms51.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms51.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms51.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms51.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms51.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms51.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms51.setOrigem(null);
			break;
		}

		// Situacao tributaria
		icms51.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));

		// Modalidade de determinacao da BC do ICMS
		icms51.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO);
		// PERCENTUAL DA REDUCAO DA BC
		icms51.setPercentualReducaoBC(mov.getPerbasered());
		// VALOR DA BASE DO ICMS COM DECIMAIS
		Double valorBCICMS = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		// Base is per-unit vlbaseicm times quantity; the reduction percentage set just above is
		// not applied to it here.
		icms51.setValorBCICMS(Utils.arredondarBigDecimal(String.valueOf(valorBCICMS), 2));
		// ALIQUOTA DO ICMS
		icms51.setPercentualICMS(mov.getPericm());
		// VALOR DO ICMS DA OPERACAO
		icms51.setValorICMSOperacao(new BigDecimal(0));
		// PERCENTUAL DO DIFERIMENTO
		icms51.setPercentualDiferimento(new BigDecimal(0));
		// VALOR DO ICMS DIFERIDO
		icms51.setValorICMSDiferimento(new BigDecimal(0));
		// VALOR DO ICMS
		Double valorICMS = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		// Value is quantity times per-unit vlicm. For example, 6 times 2.25 gives 13.5, set
		// alongside the zeroed operation and deferral fields.
		icms51.setValorICMS(Utils.arredondarBigDecimal(String.valueOf(valorICMS), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if (nfe.getEstadoent().equals(f.getEstado())) {
			// For a same-state invoice the FCP fields are filled with zeros regardless of the
			// record's FCP values; interstate invoices leave them unset. Estadoent must be
			// non-null.
			icms51.setValorBCFundoCombatePobreza(new BigDecimal(0));
			icms51.setPercentualFundoCombatePobreza(new BigDecimal(0));
			icms51.setValorFundoCombatePobreza(new BigDecimal(0));
		}
		return icms51;
	}

	/**
	 * CST 60 group for ICMS previously retained by substitution. Whether real amounts or zeros are
	 * written depends on the branch's gerarvlstret flag; the poverty-fund and effective-ICMS
	 * groups are added conditionally afterwards.
	 */
	public static NFNotaInfoItemImpostoICMS60 retornaST60(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS60 icms60;
		icms60 = new NFNotaInfoItemImpostoICMS60();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms60.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms60.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms60.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms60.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms60.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms60.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms60.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms60.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms60.setOrigem(null);
			break;
		}

		// Situation code comes from mov.getSittribut().
		icms60.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));
		// VALOR DA BASE DO ICMS RETIDO ANTERIORMENTE
		if ((f.getGerarvlstret() != null) && (f.getGerarvlstret().equals("S"))) {

			// Only the exact flag "S" enables real retained values, since equals is
			// case-sensitive; null or any other value takes the zero branch. The retained base
			// reuses the per-unit vlbasest times quantity.
			Double valorBCICMSSTRetido = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
			icms60.setValorBCICMSSTRetido(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSSTRetido), 2));

			// Aliquota do ICMS ST retido
			icms60.setPercentualAliquotaICMSSTConsumidorFinal(mov.getPstret());

			// VALOR DO ICMS RETIDO ANTERIORMENTE
			Double valorICMSSTRetido = mov.getIcmsstret().doubleValue() * mov.getQtcont().doubleValue();
			// Retained ICMS is per-unit icmsstret times quantity. For example, 1.20 times 10 gives
			// 12.0; icmsstret must be non-null on this path.
			icms60.setValorICMSSTRetido(Utils.arredondarBigDecimal(String.valueOf(valorICMSSTRetido), 2));

			// The substitute's own ICMS is filled only for an emitter UF of "SP", as per-unit
			// vicmssubstituto times quantity; other emitters leave the field unset.
			if ((nfe.getEmit_uf() != null) && (nfe.getEmit_uf().equals("SP"))) { // valor do ICMS do substituto so para emitente em SP
				Double icmssubstituto = mov.getVicmssubstituto().doubleValue() * mov.getQtcont().doubleValue();
				icms60.setValorICMSSubstituto(Utils.arredondarBigDecimal(String.valueOf(icmssubstituto), 2));
			}
		} else {
			// With the flag off, the three retained fields are explicit zeros rather than left
			// unset.
			icms60.setValorBCICMSSTRetido(new BigDecimal("0"));
			icms60.setPercentualAliquotaICMSSTConsumidorFinal(new BigDecimal("0"));
			icms60.setValorICMSSTRetido(new BigDecimal("0"));
			// The substitute ICMS field is zeroed only for an SP emitter, matching the branch
			// above.
			if ((nfe.getEmit_uf() != null) && (nfe.getEmit_uf().equals("SP"))) {
				icms60.setValorICMSSubstituto(new BigDecimal("0"));
			}
		}

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcpstret() != null) && (mov.getVlfcpstret().compareTo(new BigDecimal(0)) > 0)) {
			// Valor da BC do fundo de combate a pobreza
			Double vBCFCPSTRet = mov.getVlbasefcpstret().doubleValue() * mov.getQtcont().doubleValue();
			// A positive vlfcpstret fills the retained poverty-fund group, and vlbasefcpstret must
			// then be non-null. Unlike icmssn500, this path appends nothing to obsadprod.
			icms60.setValorBCFundoCombatePobrezaRetidoST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPSTRet), 2));

			// Percentual do fundo de combate a pobreza
			icms60.setPercentualFundoCombatePobrezaRetidoST(mov.getPerfcpstret());

			// Valor do fundo de combate a pobreza
			Double vFCPSTRet = mov.getVlfcpstret().doubleValue() * mov.getQtcont().doubleValue();
			// Per-unit vlfcpstret times quantity. For example, 0.30 times 10 gives 3.0.
			icms60.setValorFundoCombatePobrezaRetidoST(Utils.arredondarBigDecimal(String.valueOf(vFCPSTRet), 2));
		}

		// Maranhao com consumidor final: grupo do ICMS efetivo zerado
		if ((f.getEstado() != null) && (f.getEstado().equals("MA")) && ((nfe.getConsumidorfinal() != null) && (nfe.getConsumidorfinal().equals("S")))) {
			// Aliquota do ICMS efetivo
			icms60.setPercentualAliquotaICMSEfetiva(new BigDecimal("0"));

			// Percentual de reducao da BC efetiva
			icms60.setPercentualReducaoBCEfetiva(new BigDecimal("0"));

			// Valor da BC efetiva
			icms60.setValorBCEfetiva(new BigDecimal("0"));

			// VALOR DO ICMS EFETIVO
			icms60.setValorICMSEfetivo(new BigDecimal("0"));
		}
		// The effective-ICMS fields are zeroed just above only for a branch in state "MA" with
		// consumidorfinal "S"; every other combination returns the group with those fields unset.
		return icms60;
	}

	/**
	 * CST 70 group: reduced own ICMS plus ST. The single perbasered value serves as both the own
	 * and the ST base reduction, and the own rate pericm also serves as the ST rate.
	 */
	public static NFNotaInfoItemImpostoICMS70 retornaST70(final MovimentacaoNfe mov, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS70 icms70;
		icms70 = new NFNotaInfoItemImpostoICMS70();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {

		case "NAC":
			icms70.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms70.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms70.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms70.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms70.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms70.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms70.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms70.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms70.setOrigem(null);
			break;
		}

		// Situacao tributaria
		icms70.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));

		//MODALIDADE DE DETERMINACAO DA BC DO ICMS
		icms70.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO);


		// PERCENTUAL DA REDUCAO DA BC
		icms70.setPercentualReducaoBC(mov.getPerbasered());

		// VALOR DA BC DO ICMS
		Double valorBC = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		// Own base is per-unit vlbaseicm times quantity, without applying perbasered.
		icms70.setValorBC(Utils.arredondarBigDecimal(String.valueOf(valorBC), 2));

		// PERCENTUAL DA ALIQUOTA DO IMPOSTO
		icms70.setPercentualAliquota(mov.getPericm());

		// VALOR DO ICMS
		Double valorTributo = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		// Own ICMS is quantity times per-unit vlicm.
		icms70.setValorTributo(Utils.arredondarBigDecimal(String.valueOf(valorTributo), 2));

		// DETERMINACAO DA BC DO ICMS ST: com IVA usa margem de valor agregado, sem IVA usa lista neutra
		if (mov.getIva().compareTo(new BigDecimal(0)) != 0) {
			// Non-zero iva selects the margin and stores it as the margin percentage; a null iva
			// throws.
			icms70.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
			icms70.setPercentualMargemValorAdicionadoICMSST(mov.getIva());
		} else {
			// Zero iva keeps the neutral-list modality and leaves the margin percentage unset.
			icms70.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.LISTA_NEUTRA);

		}

		// PERCENTUAL DA REDUCAO DA BC DO ICMS ST
		icms70.setPercentualReducaoBCICMSST(mov.getPerbasered());

		// VALOR DA BC DO ICMS ST
		Double valorBCST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base is per-unit vlbasest times quantity. For example, 25.00 times 2 gives 50.0.
		icms70.setValorBCST(Utils.arredondarBigDecimal(String.valueOf(valorBCST), 2));

		// PERCENTUAL DA ALIQUOTA DO IMPOSTO DO ICMS ST
		icms70.setPercentualAliquotaImpostoICMSST(mov.getPericm());

		// VALOR DO ICMS ST
		Double valorICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		// ST value is per-unit st times quantity; the ST rate set just above is the same pericm
		// used for the own rate.
		icms70.setValorICMSST(Utils.arredondarBigDecimal(String.valueOf(valorICMSST), 2));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Valor da BC do fundo de combate a pobreza

			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			// With a positive vlfcpst the ST poverty-fund fields are computed per unit times
			// quantity and each is mirrored into obsadprod.
			icms70.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);

			// Percentual do fundo de combate a pobreza
			icms70.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			// Valor do fundo de combate a pobreza ST
			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icms70.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);

		} else {
			// Valor da BC do fundo de combate a pobreza

			icms70.setValorBCFundoCombatePobrezaST(new BigDecimal(0));
			// Unlike the other CST methods, when vlfcpst is null or not positive this branch still
			// fills the fund fields. It writes zero base and value, copies perfcpst as is, and
			// appends the literal text "0.00" entries to obsadprod.
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = 0.00";

			// Percentual do fundo de combate a pobreza
			icms70.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			// The text entry is the literal "0.00" while the group's percentage is whatever
			// perfcpst holds, so the two can differ.
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = 0.00";

			// Valor do fundo de combate a pobreza
			icms70.setValorFundoCombatePobrezaST(new BigDecimal(0));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = 0.00";

		}

		return icms70;
	}

	/**
	 * CST 90 group. Own and ST base, rate and value are written as fixed zeros. The FCP groups,
	 * the ST modality and the margin percentage are the only parts driven by the record and by the
	 * CFOP code passed in.
	 */
	public static NFNotaInfoItemImpostoICMS90 retornaST90(final MovimentacaoNfe mov, String ide_codcfo, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMS90 icms90;
		icms90 = new NFNotaInfoItemImpostoICMS90();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {
		case "NAC":
			icms90.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icms90.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icms90.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icms90.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icms90.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icms90.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icms90.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icms90.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icms90.setOrigem(null);
			break;
		}

		// Situation code comes from mov.getSittribut().
		icms90.setSituacaoTributaria(NFNotaInfoImpostoTributacaoICMS.valueOfCodigo(mov.getSittribut()));

		// MODALIDADE DE DETERMINACAO DA BC DO ICMS
		icms90.setModalidadeBCICMS(NFNotaInfoItemModalidadeBCICMS.VALOR_OPERACAO);

		// VALOR DA BC DO ICMS
		icms90.setValorBC(new BigDecimal(0));

		// PERCENTUAL DA ALIQUOTA DO IMPOSTO
		icms90.setPercentualAliquota(new BigDecimal(0));

		// VALOR DO ICMS
		icms90.setValorTributo(new BigDecimal(0));

		// grupo opcional p/ fundo de combate a pobreza
		if (((mov.getVlfcp() != null) && (mov.getVlfcp().compareTo(new BigDecimal(0)) > 0)) && ((nfe.getEstadoent().equals(f.getEstado())))) {
			// Valor da BC do fundo de combate a pobreza
			Double vBCFCP = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
			// The own-FCP group requires both a positive vlfcp and a same-state invoice. Its base
			// here is vlbaseicm times quantity, not vlbasefcp as in retornaST20, even though the
			// own ICMS base above is zero.
			icms90.setValorBCFundoCombatePobreza(Utils.arredondarBigDecimal(String.valueOf(vBCFCP), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCP = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCP), 2);

			// Percentual do fundo de combate a pobreza
			icms90.setPercentualFundoCombatePobreza(mov.getPerfcp());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCP = " + mov.getPerfcp();

			// Valor do fundo de combate a pobreza
			Double vFCP = mov.getVlfcp().doubleValue() * mov.getQtcont().doubleValue();
			// vFCP is per-unit vlfcp times quantity, for example 0.25 times 8 gives 2.0.
			icms90.setValorFundoCombatePobreza(Utils.arredondarBigDecimal(String.valueOf(vFCP), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCP = " + Utils.arredondarBigDecimal(String.valueOf(vFCP), 2);
		}

		// DETERMINACAO DA BC DO ICMS ST
		icms90.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.PRECO_TABELADO);

		// PERCENTUAL DA MARGEM DE VALOR ADICIONADO DO ICMS ST (ivatransfdep para CFOP 5905/6905)
		if ((ide_codcfo != null) && ((ide_codcfo.equals("5905")) || (ide_codcfo.equals("6905")))) {
			// For CFOP 5905 or 6905 only ivatransfdep is considered. If that is zero no margin is
			// set, even when iva is non-zero. Example: CFOP "5905" with ivatransfdep 0 and iva 40
			// leaves the margin unset.
			if (mov.getIvatransfdep().compareTo(new BigDecimal(0)) != 0) {
				// ivatransfdep must be non-null on this path, or compareTo throws.
				icms90.setPercentualMargemValorAdicionadoICMSST(mov.getIvatransfdep());

			}
		} else if (mov.getIva().compareTo(new BigDecimal(0)) != 0) {
			// Any other CFOP, including a null one, uses iva when it is non-zero; iva must be
			// non-null here.
			icms90.setPercentualMargemValorAdicionadoICMSST(mov.getIva());
		}

		// Valor da BC do ICMS ST
		icms90.setValorBCST(new BigDecimal(0));

		// PERCENTUAL DA ALIQUOTA DO IMPOSTO ICMS ST
		icms90.setPercentualAliquotaImpostoICMSST(new BigDecimal(0));

		// VALOR DO ICMS ST
		icms90.setValorICMSST(new BigDecimal(0));

		// grupo opcional p/ fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Valor da BC do fundo de combate a pobreza ST
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			// A positive vlfcpst fills the ST poverty-fund group from per-unit values times
			// quantity, even though the ST base and value above are zero.
			icms90.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);

			// Percentual do fundo de combate a pobreza ST
			icms90.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			// Valor do fundo de combate a pobreza ST
			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icms90.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}
		return icms90;
	}

	/**
	 * Simples Nacional CSOSN 101 group with credit permission. The CSOSN comes from the caller's
	 * csosn string, and the credit uses the item's ICMS rate and per-unit ICMS value.
	 */
	public static NFNotaInfoItemImpostoICMSSN101 icmssn101(final MovimentacaoNfe mov, String csosn) {

		NFNotaInfoItemImpostoICMSSN101 icmssn101;
		icmssn101 = new NFNotaInfoItemImpostoICMSSN101();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn101.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn101.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn101.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn101.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn101.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn101.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn101.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn101.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn101.setOrigem(null);
			break;
		}

		// The CSOSN code is taken from the parameter, not from the record.
		icmssn101.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(csosn));

		// The credit rate is the item's ICMS rate pericm.
		icmssn101.setPercentualAliquotaAplicavelCalculoCreditoSN(mov.getPericm());

		// VALOR CREDITO ICMS SIMPLES
		Double valorCreditoICMSSN = mov.getVlicm().doubleValue() * mov.getQtcont().doubleValue();
		// Credit is per-unit vlicm times quantity. For example, 0.85 times 12 gives 10.2 (double
		// arithmetic may print it with a long fraction before the helper).
		icmssn101.setValorCreditoICMSSN(Utils.arredondarBigDecimal(String.valueOf(valorCreditoICMSSN), 2));
		return icmssn101;
	}

	/**
	 * Simples Nacional group carrying only origin and CSOSN; the record is read only for its
	 * origin code.
	 */
	public static NFNotaInfoItemImpostoICMSSN102 icmssn102(final MovimentacaoNfe mov, String csosn) {

		NFNotaInfoItemImpostoICMSSN102 icmssn102;
		icmssn102 = new NFNotaInfoItemImpostoICMSSN102();

		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn102.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn102.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn102.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn102.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn102.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn102.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn102.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn102.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn102.setOrigem(null);
			break;
		}

		// The CSOSN code is taken from the parameter.
		icmssn102.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(csosn));
		return icmssn102;
	}

	/**
	 * Simples Nacional CSOSN 201 group: ST with credit. The margin and fund percentage depend on
	 * the branch's regime and activity and on the customer's tax type string tipotributcli.
	 */
	public static NFNotaInfoItemImpostoICMSSN201 icmssn201(final MovimentacaoNfe mov, String csosn, Filial f, String tipotributcli) {
		//C01a-Dados da Mercadoria
		NFNotaInfoItemImpostoICMSSN201 icmssn201;
		// Same origin mapping as retornaST00 follows; an unknown code gives a null origin.
		icmssn201 = new NFNotaInfoItemImpostoICMSSN201();

		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn201.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn201.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn201.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn201.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn201.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn201.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn201.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn201.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn201.setOrigem(null);
			break;
		}

		// C01a-Dados da Mercadoria
		icmssn201.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(csosn));

		// C18-Determinacao da BC do ICMS ST
		icmssn201.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
		// A branch with tipotribut "1" and activity 3 uses the ivasimpnac_ind margin; every other
		// branch uses ivasimpnac. Tipotribut and ramoatividadeemp must be non-null or this throws.
		if ((f.getTipotribut().equals("1")) && (f.getRamoatividadeemp().intValue() == 3)) {
			if (mov.getIvasimpnac_ind().compareTo(new BigDecimal(0)) != 0) {
				// A zero ivasimpnac_ind leaves the margin percentage unset while the modality
				// stays value-added margin.
				icmssn201.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac_ind());
			}
		} else {
			// Same zero rule for the ivasimpnac margin in the else branch.
			if (mov.getIvasimpnac().compareTo(new BigDecimal(0)) != 0) {
				icmssn201.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac());
			}
		}

		// The ST base reduction is set only when perbasered is non-zero; zero leaves the field
		// unset rather than 0.
		if (mov.getPerbasered().compareTo(new BigDecimal(0)) != 0) {
			// C-19-Dados da MOD. Porcentual
			icmssn201.setPercentualReducaoBCICMSST(mov.getPerbasered());
		}

		// C21-Valor da BC do ICMS ST
		Double valorBCICMSST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base is per-unit vlbasest times quantity.
		icmssn201.setValorBCICMSST(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSST), 2));

		// C22-Dados da ALIQUOTA
		icmssn201.setPercentualAliquotaImpostoICMSST(mov.getPericm());

		// C23-VALOR DO ICMS ST
		Double valorICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		// ST value is per-unit st times quantity; the ST rate just above is the item's ICMS rate
		// pericm.
		icmssn201.setValorICMSST(Utils.arredondarBigDecimal(String.valueOf(valorICMSST), 2));

		// Tributacao do ICMS - Grupo para fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// ST poverty-fund base: per-unit vlbasefcpst times quantity, entered only when vlfcpst
			// is positive.
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn201.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);
			// sem percentual de FCP ST (e cliente nao do tipo 2) usa o percentual de FCP
			if (((mov.getPerfcpst() != null) && (mov.getPerfcpst().compareTo(new BigDecimal(0)) != 0)) || (tipotributcli.equals("2"))) {
				// perfcpst is used when it is present and non-zero, or when the customer type is
				// "2"; otherwise perfcp is used. Example: perfcpst 0, perfcp 2, tipotributcli "1"
				// gives 2. The short-circuit means tipotributcli is read (and must be non-null)
				// only when perfcpst is null or zero.
				icmssn201.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
				NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();
			} else {
				// Fallback percentage taken from the own-FCP field perfcp; the text entry uses the
				// pFCPST label for it too.
				icmssn201.setPercentualFundoCombatePobrezaST(mov.getPerfcp());
				NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcp();
			}

			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn201.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}

		// The credit rate and value repeat the icmssn101 calculation from pericm and vlicm.
		icmssn201.setPercentualAliquotaAplicavelCalculoCreditoSN(mov.getPericm());

		// VALOR CREDITO ICMS SIMPLES
		Double valorCreditoICMSSN = mov.getVlicm().doubleValue() * mov.getQtcont().doubleValue();
		// Credit is per-unit vlicm times quantity.
		icmssn201.setValorCreditoICMSSN(Utils.arredondarBigDecimal(String.valueOf(valorCreditoICMSSN), 2));
		return icmssn201;
	}

	/**
	 * Simples Nacional CSOSN 202 group: ST without credit fields. The layout follows icmssn201,
	 * but the margin rule also checks the customer type, and the fund percentage is taken from
	 * perfcpst alone.
	 */
	public static NFNotaInfoItemImpostoICMSSN202 icmssn202(final MovimentacaoNfe mov, String csosn, Filial f, String tipotributcli) {

		NFNotaInfoItemImpostoICMSSN202 icmssn202;
		icmssn202 = new NFNotaInfoItemImpostoICMSSN202();
		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn202.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn202.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn202.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn202.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn202.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn202.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn202.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn202.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn202.setOrigem(null);
			break;
		}
		icmssn202.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(csosn));

		// C18-Determinacao da BC do ICMS ST
		icmssn202.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
		// ivasimpnac_ind applies only when the branch has tipotribut "1", activity 3 and the
		// customer type is "2". Because of short-circuit evaluation, tipotributcli is read only
		// when the first two hold.
		if ((f.getTipotribut().equals("1")) && (f.getRamoatividadeemp().intValue() == 3) && (tipotributcli.equals("2"))) {
			if (mov.getIvasimpnac_ind().compareTo(new BigDecimal(0)) != 0) {
				icmssn202.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac_ind());
			}
		} else {
			if (mov.getIvasimpnac().compareTo(new BigDecimal(0)) != 0) {
				icmssn202.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac());
			}
		}

		// As in icmssn201, a zero perbasered leaves the ST reduction unset.
		if (mov.getPerbasered().compareTo(new BigDecimal(0)) != 0) {
			// C-19-Dados da MOD. Porcentual
			icmssn202.setPercentualReducaoBCICMSST(mov.getPerbasered());
		}

		// C21-Valor da BC do ICMS ST
		Double valorBCICMSST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base is per-unit vlbasest times quantity.
		icmssn202.setValorBCICMSST(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSST), 2));

		// C22-Dados da ALIQUOTA
		icmssn202.setPercentualAliquotaImpostoICMSST(mov.getPericm());

		// C23-VALOR DO ICMS ST
		Double valorICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		icmssn202.setValorICMSST(Utils.arredondarBigDecimal(String.valueOf(valorICMSST), 2));

		// Tributacao do ICMS - Grupo para fundo de combate a pobreza
		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Entered only for a positive vlfcpst, with no customer-type fallback.
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn202.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);


			// Unlike icmssn201 there is no fallback to perfcp, so a null or zero perfcpst is
			// passed to the group as is.
			icmssn202.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn202.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}
		return icmssn202;
	}

	/**
	 * Simples Nacional CSOSN 500 group for previously retained ST. It follows retornaST60: the
	 * flag-driven retained values, the SP-only substitute value, the retained poverty fund
	 * (mirrored into obsadprod here) and the zeroed effective group for Maranhao final consumers.
	 */
	public static NFNotaInfoItemImpostoICMSSN500 icmssn500(final MovimentacaoNfe mov, String csosn, NfsaidNfe nfe, Filial f) {

		NFNotaInfoItemImpostoICMSSN500 icmssn500;

		icmssn500 = new NFNotaInfoItemImpostoICMSSN500();

		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn500.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn500.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn500.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn500.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn500.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn500.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn500.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn500.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn500.setOrigem(null);
			break;
		}

		// C01a-Dados da Mercadoria
		icmssn500.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(csosn));
		// ICMS ST retido anteriormente, somente se a filial gera esses valores
		if ((f.getGerarvlstret() != null) && (f.getGerarvlstret().equals("S"))) {
			// Valor da BC do ICMS ST retido
			Double valorBCICMSSTRetido = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
			// Enabled only by the exact flag "S"; the retained base is per-unit vlbasest times
			// quantity.
			icmssn500.setValorBCICMSSTRetido(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSSTRetido), 2));

			// Percentual do ICMS ST retido
			icmssn500.setPercentualICMSSTRetido(mov.getPstret());

			// Valor do ICMS ST retido
			Double valorICMSSTRetido = mov.getIcmsstret().doubleValue() * mov.getQtcont().doubleValue();
			// Retained ICMS is per-unit icmsstret times quantity.
			icmssn500.setValorICMSSTRetido(Utils.arredondarBigDecimal(String.valueOf(valorICMSSTRetido), 2));

			// The substitute's ICMS is set only for an SP emitter and only inside the enabled
			// branch.
			if ((nfe.getEmit_uf() != null) && (nfe.getEmit_uf().equals("SP"))) {
				// valor do ICMS do substituto so para emitente em SP
				Double icmssubstituto = mov.getVicmssubstituto().doubleValue() * mov.getQtcont().doubleValue();
				icmssn500.setValorICMSSubstituto(Utils.arredondarBigDecimal(String.valueOf(icmssubstituto), 2));
			}

		} else {
			// With the flag off, the retained fields are zeros but the substitute field is left
			// untouched even for SP, unlike retornaST60.
			icmssn500.setValorBCICMSSTRetido(new BigDecimal("0"));
			icmssn500.setPercentualICMSSTRetido(new BigDecimal("0"));
			icmssn500.setValorICMSSTRetido(new BigDecimal("0"));
		}
		// grupo opcional para fundo de combate a pobreza

		if ((mov.getVlfcpstret() != null) && (mov.getVlfcpstret().compareTo(new BigDecimal(0)) > 0)) {
			// Entered only for a positive vlfcpstret; vlbasefcpstret must then be non-null.
			Double vBCFCPSTRet = mov.getVlbasefcpstret().doubleValue() * mov.getQtcont().doubleValue(); //Multiplica vBCRet por quantidade

			// Valor da BC do fundo de combate a pobreza
			icmssn500.setValorBCFundoCombatePobrezaRetidoST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPSTRet), 2));
			// Here the retained fund values are also appended to obsadprod under the Ret labels,
			// which retornaST60 does not do.
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPSTRet = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPSTRet), 2);

			// Percentual do fundo de combate a pobreza
			icmssn500.setPercentualFundoCombatePobrezaRetidoST(mov.getPerfcpstret());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPSTRet = " + mov.getPerfcpstret();

			// Valor do fundo de combate a pobreza
			Double vFCPSTRet = mov.getVlfcpstret().doubleValue() * mov.getQtcont().doubleValue();
			// Per-unit vlfcpstret times quantity.
			icmssn500.setValorFundoCombatePobrezaRetidoST(Utils.arredondarBigDecimal(String.valueOf(vFCPSTRet), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPSTRet = " + Utils.arredondarBigDecimal(String.valueOf(vFCPSTRet), 2);

		}
		// Maranhao com consumidor final: grupo do ICMS efetivo zerado
		if ((f.getEstado() != null) && (f.getEstado().equals("MA")) && ((nfe.getConsumidorfinal() != null) && (nfe.getConsumidorfinal().equals("S")))) {
			// Aliquota do ICMS efetivo
			icmssn500.setPercentualAliquotaICMSEfetiva(new BigDecimal("0"));

			// Percentual de reducao da BC efetiva
			icmssn500.setPercentualReducaoBCEfetiva(new BigDecimal("0"));

			// Valor da BC efetiva
			icmssn500.setValorBCEfetiva(new BigDecimal("0"));

			// VALOR DO ICMS EFETIVO
			icmssn500.setValorICMSEfetivo(new BigDecimal("0"));
		}


		// Effective-ICMS fields are present only for an "MA" branch with consumidorfinal "S",
		// zeroed just above.
		return icmssn500;
	}

	/**
	 * Simples Nacional CSOSN 900 group. It fills own ICMS, ST and credit from per-unit values
	 * times quantity and picks its CSOSN from the operation type and the customer's code rather
	 * than from a parameter.
	 */
	public static NFNotaInfoItemImpostoICMSSN900 icmssn900(final MovimentacaoNfe mov, String tipotributcli, Filial f) {

		NFNotaInfoItemImpostoICMSSN900 icmssn900;

		icmssn900 = new NFNotaInfoItemImpostoICMSSN900();
		// Same origin mapping as retornaST00; an unknown code gives a null origin.
		switch (mov.getTipoprodimp()) {
		case "NAC":
			icmssn900.setOrigem(NFOrigem.NACIONAL);
			break;

		case "NDL":
			icmssn900.setOrigem(NFOrigem.NACIONAL_PRODUCAO_EM_CONFORMIDADE_COM_PROCESSOS_PRODUTIVOS_BASICOS);
			break;

		case "TER":
			icmssn900.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO);
			break;

		case "PRO":
			icmssn900.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA);
			break;

		case "ITC":
			icmssn900.setOrigem(NFOrigem.ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "IPC":
			icmssn900.setOrigem(NFOrigem.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_NACIONAL_CONSTANTE_EM_LISTA_CAMEX);
			break;

		case "NII":
			icmssn900.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_INFERIOR_40_P);
			break;

		case "NIS":
			icmssn900.setOrigem(NFOrigem.NACIONAL_MERCADORIA_OU_BEM_CONTEUDO_IMPORTACAO_SUPERIOR_40_P);
			break;

		default:
			icmssn900.setOrigem(null);
			break;
		}

		// C01a-Dados da Mercadoria
		// verificar dados do tributo do cliente
		if (mov.getOperacao().equals("SD")) {
			// Operation "SD" forces CSOSN 900 regardless of the customer's code. Operacao must be
			// non-null or equals throws.
			icmssn900.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo("900"));
		} else {
			// The customer's own CSOSN wins when it is not "0" and the customer type is "2".
			// Csosn_cli must be non-null, since it is read first.
			if ((!mov.getCsosn_cli().equals("0")) && tipotributcli.equals("2")) {
				icmssn900.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(mov.getCsosn_cli()));
			} else {
				// Otherwise the record's csosn, converted with String.valueOf, so a null value
				// becomes the text "null" before lookup.
				icmssn900.setSituacaoOperacaoSN(NFNotaSituacaoOperacionalSimplesNacional.valueOfCodigo(String.valueOf(mov.getCsosn())));
			}
		}

		// This modality is later replaced by the value-added margin set further down, so the group
		// leaves with MARGEM_VALOR_AGREGADO.
		icmssn900.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.LISTA_NEUTRA);
		// Own base is per-unit vlbaseicm times quantity; the reduction and rate that follow are
		// copied as is.
		Double valorBCICMS = mov.getVlbaseicm().doubleValue() * mov.getQtcont().doubleValue();
		icmssn900.setValorBCICMS(Utils.arredondarBigDecimal(String.valueOf(valorBCICMS), 2));
		icmssn900.setPercentualReducaoBC(mov.getPerbasered());
		icmssn900.setPercentualAliquotaImposto(mov.getPericm());
		Double valorICMS = mov.getQtcont().doubleValue() * mov.getVlicm().doubleValue();
		icmssn900.setValorICMS(Utils.arredondarBigDecimal(String.valueOf(valorICMS), 2));

		// The final ST modality is the value-added margin, whatever the branch's regime.
		icmssn900.setModalidadeBCICMSST(NFNotaInfoItemModalidadeBCICMSST.MARGEM_VALOR_AGREGADO);
		// Same regime rule as icmssn201: tipotribut "1" with activity 3 uses ivasimpnac_ind,
		// others use ivasimpnac, and a zero margin leaves the percentage unset.
		if ((f.getTipotribut().equals("1")) && (f.getRamoatividadeemp().intValue() == 3)) {
			if (mov.getIvasimpnac_ind().compareTo(new BigDecimal(0)) != 0) {
				icmssn900.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac_ind());
			}
		} else {
			if (mov.getIvasimpnac().compareTo(new BigDecimal(0)) != 0) {
				icmssn900.setPercentualMargemValorAdicionadoICMSST(mov.getIvasimpnac());
			}
		}

		// C-19-Dados da MOD. Porcentual
		icmssn900.setPercentualReducaoBCICMSST(mov.getPerbasered());

		// C21-Valor da BC do ICMS ST
		Double valorBCICMSST = mov.getVlbasest().doubleValue() * mov.getQtcont().doubleValue();
		// ST base is per-unit vlbasest times quantity, with perbasered copied as the ST reduction
		// just above.
		icmssn900.setValorBCICMSST(Utils.arredondarBigDecimal(String.valueOf(valorBCICMSST), 2));

		// C22-Dados da ALIQUOTA
		icmssn900.setPercentualAliquotaImpostoICMSST(mov.getPericm());

		// C23-VALOR DO ICMS ST
		Double valorICMSST = mov.getSt().doubleValue() * mov.getQtcont().doubleValue();
		// ST value is per-unit st times quantity; the ST rate is again pericm.
		icmssn900.setValorICMSST(Utils.arredondarBigDecimal(String.valueOf(valorICMSST), 2));

		// Credit uses pericm and the same vlicm-times-quantity product as the own ICMS value, so
		// the two amounts match.
		icmssn900.setPercentualAliquotaAplicavelCalculoCreditoSN(mov.getPericm());
		// VALOR CREDITO ICMS SIMPLES
		Double valorCreditoICMSSN = mov.getVlicm().doubleValue() * mov.getQtcont().doubleValue();
		// Credit value: per-unit vlicm times quantity.
		icmssn900.setValorCreditoICMSSN(Utils.arredondarBigDecimal(String.valueOf(valorCreditoICMSSN), 2));
		// grupo opcional p/ fundo de combate a pobreza

		if ((mov.getVlfcpst() != null) && (mov.getVlfcpst().compareTo(new BigDecimal(0)) > 0)) {
			// Entered only for a positive vlfcpst; fills the ST fund fields and mirrors each into
			// obsadprod.
			Double vBCFCPST = mov.getVlbasefcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn900.setValorBCFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vBCFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vBCFCPST), 2);

			// Percentual do Fundo de Combate a Pobreza (FCP)
			icmssn900.setPercentualFundoCombatePobrezaST(mov.getPerfcpst());
			NfeUtil.obsadprod = NfeUtil.obsadprod + "pFCPST = " + mov.getPerfcpst();

			Double vFCPST = mov.getVlfcpst().doubleValue() * mov.getQtcont().doubleValue();
			icmssn900.setValorFundoCombatePobrezaST(Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2));
			NfeUtil.obsadprod = NfeUtil.obsadprod + "vFCPST = " + Utils.arredondarBigDecimal(String.valueOf(vFCPST), 2);
		}
		return icmssn900;
	}

}
