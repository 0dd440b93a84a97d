package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import classes.Boleto;
import classes.CReceber;
import classes.CxBanco;

/**
 * Our number, barcode and digitable line of each bank, for sequence 41 and an installment 2 of 1,234.56 due on
 * 15/01/2024 (due factor 9596). Bank data is given as gerarBoleto passes it, separators stripped. The expected
 * codes were worked out once from the banks' published rules (modulo-10 and modulo-11 check digits).
 */
public class BoletoUtilTest {

	private static CxBanco banco(String numbco, String agencia, String conta, String convenio, String carteira) {
		CxBanco b = new CxBanco();
		b.setNumbco(numbco);
		b.setNumag(agencia);
		b.setNumconta(conta);
		b.setNumconvenio(convenio);
		b.setNumcarteira(carteira);
		b.setNumcarteira3("01");
		b.setPosto("10");
		return b;
	}

	private static CReceber parcela() {
		CReceber c = new CReceber();
		c.setValor(new BigDecimal("1234.56"));
		c.setDtvenc("15/01/2024");
		c.setPrest(2);
		return c;
	}

	private static void codigos(Boleto b, String codBarras, String linhaDigitavel) {
		assertEquals(codBarras, b.getNumeroCodBarras());
		assertEquals(linhaDigitavel, b.getLinhaDigitavel());
	}

	@Test
	public void bancoDoBrasilComConvenioDeSeteOuSeisDigitos() throws Exception {
		// 7 digits: convenio + 10-digit sequence, in the free field after six zeros, then the carteira.
		Boleto b = BoletoUtil.gerarDadosBoletoBB(banco("001", "12345", "123456", "1234567", "17"), 41, parcela());
		assertEquals("12345670000000041", b.getNossoNumero());
		codigos(b, "00195959600001234560000001234567000000004117", "00190.00009 01234.567004 00000.041178 5 95960000123456");
		// 6 digits: convenio + 5-digit sequence with a modulo-11 digit; agency and account without their digits.
		b = BoletoUtil.gerarDadosBoletoBB(banco("001", "12345", "123456", "123456", "17"), 41, parcela());
		assertEquals("12345600041-6", b.getNossoNumero());
		codigos(b, "00199959600001234561234560004112340001234517", "00191.23454 60004.112342 00012.345179 9 95960000123456");
	}

	@Test
	public void bradesco() throws Exception {
		Boleto b = BoletoUtil.gerarDadosBoletoBradesco(banco("237", "1234", "00123456", "0", "09"), 41, parcela());
		assertEquals("00000000041-0", b.getNossoNumero());
		codigos(b, "23798959600001234561234090000000004100123450", "23791.23405 90000.000001 41001.234503 8 95960000123456");
	}

	@Test
	public void sicoob() throws Exception {
		// Agency + 10-digit convenio + sequence, digit by weights 3197; shown as sequence-digit.
		Boleto b = BoletoUtil.gerarDadosBoletoSicoob(banco("756", "3069", "123456", "123456", "1"), 41, parcela());
		assertEquals("41-4", b.getNossoNumero());
		codigos(b, "75694959600001234561306901012345600000414002", "75691.30698  01012.345607  00004.140026  4  95960000123456");
		// Printed from the full number stored in the installment: the same codes.
		CReceber parcela = parcela();
		parcela.setNossonumbco("306900001234560000041-4");
		codigos(BoletoUtil.gerarDadosBoletoSicoob(banco("756", "3069", "123456", "123456", "1"), 0, parcela),
				"75694959600001234561306901012345600000414002", "75691.30698 01012.345607 00004.140026 4 95960000123456");
	}

	@Test
	public void sicredi() throws Exception {
		// yy/2 + 5-digit sequence + a digit over agency, posto, convenio and that number; yy is this year.
		String ano = new SimpleDateFormat("yy").format(new Date());
		CxBanco banco = banco("748", "0718", "12345", "12345", "1");
		assertTrue(BoletoUtil.gerarDadosBoletoSicredi(banco, 41, parcela()).getNossoNumero().matches(ano + "/200041-\\d"));
		// In 2025 it was 25/200041-3; a reprint keeps its number.
		assertEquals("3", BoletoUtil.calcularDVModulo11_748("0718101234525200041", 2));
		CReceber parcela = parcela();
		parcela.setNossonumbco("25/200041-3");
		codigos(BoletoUtil.gerarDadosBoletoSicredi(banco, 41, parcela), "74891959600001234561125200041307181012345102",
				"74891.12529 00041.307182 10123.451022 1 95960000123456");
	}
}
