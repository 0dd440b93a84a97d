package util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import classes.Boleto;
import classes.CReceber;
import classes.CxBanco;

/**
 * Our number, barcode and digitable line of each bank, for sequence 41 and an installment 2 of 1,234.56 due on
 * 15/01/2024 (due factor 9596). Bank data is given as gerarBoleto passes it, separators stripped.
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

	/** Modulo 11 sum, weights 2 to 9 from the right. */
	private static int soma(String s) {
		int t = 0;
		for (int i = 0; i < s.length(); i++) {
			t += (s.charAt(s.length() - 1 - i) - '0') * (2 + i % 8);
		}
		return t;
	}

	private static char dv10(String s) {
		int t = 0;
		for (int i = 0; i < s.length(); i++) {
			int p = (s.charAt(s.length() - 1 - i) - '0') * (i % 2 == 0 ? 2 : 1);
			t += p / 10 + p % 10;
		}
		return (char) ('0' + (10 - t % 10) % 10);
	}

	/**
	 * The rules every bank shares: bank, currency 9, general check digit, due factor and value in the barcode; the
	 * digitable line made of its fields with their modulo-10 digits. Returns the 25-digit free field.
	 */
	private static String campoLivre(Boleto b, String numbco) {
		String cb = b.getNumeroCodBarras();
		int d = 11 - soma(cb.substring(0, 4) + cb.substring(5)) % 11;
		assertEquals(numbco + "9" + (d > 9 ? 1 : d) + "95960000123456", cb.substring(0, 19));
		assertEquals(44, cb.length());
		String l = b.getLinhaDigitavel().replaceAll("\\D", "");
		assertEquals(cb, l.substring(0, 4) + l.substring(32) + l.substring(4, 9) + l.substring(10, 20) + l.substring(21, 31));
		assertEquals("" + dv10(l.substring(0, 9)) + dv10(l.substring(10, 20)) + dv10(l.substring(21, 31)),
				"" + l.charAt(9) + l.charAt(20) + l.charAt(31));
		return cb.substring(19);
	}

	@Test
	public void bancoDoBrasilComConvenioDeSeteOuSeisDigitos() throws Exception {
		// 7 digits: convenio + 10-digit sequence, in the free field after six zeros, then the carteira.
		Boleto b = BoletoUtil.gerarDadosBoletoBB(banco("001", "12345", "123456", "1234567", "17"), 41, parcela());
		assertEquals("12345670000000041", b.getNossoNumero());
		assertEquals("0000001234567000000004117", campoLivre(b, "001"));
		// 6 digits: convenio + 5-digit sequence with a modulo-11 digit; agency and account without their digits.
		b = BoletoUtil.gerarDadosBoletoBB(banco("001", "12345", "123456", "123456", "17"), 41, parcela());
		assertEquals("12345600041-6", b.getNossoNumero());
		assertEquals("1234560004112340001234517", campoLivre(b, "001"));
	}

	@Test
	public void bradesco() throws Exception {
		Boleto b = BoletoUtil.gerarDadosBoletoBradesco(banco("237", "1234", "00123456", "0", "09"), 41, parcela());
		assertEquals("00000000041-0", b.getNossoNumero());
		assertEquals("1234090000000004100123450", campoLivre(b, "237"));
	}

	@Test
	public void sicoob() throws Exception {
		// Agency + 10-digit convenio + sequence, digit by weights 3197; shown as sequence-digit.
		Boleto b = BoletoUtil.gerarDadosBoletoSicoob(banco("756", "3069", "123456", "123456", "1"), 41, parcela());
		assertEquals("41-4", b.getNossoNumero());
		assertEquals("1306901012345600000414002", campoLivre(b, "756"));
	}

	@Test
	public void sicredi() throws Exception {
		// yy/2 + 5-digit sequence + a digit over agency, posto, convenio and that number; yy is this year.
		String ano = new SimpleDateFormat("yy").format(new Date());
		int d = 11 - soma("07181012345" + ano + "200041") % 11;
		String nosso = ano + "/200041-" + (d > 9 ? 0 : d);
		Boleto b = BoletoUtil.gerarDadosoBoletoSicredi(banco("748", "0718", "12345", "12345", "1"), 41, parcela());
		assertEquals(nosso, b.getNossoNumero());
		String campo = "11" + nosso.replaceAll("\\D", "") + "07181012345" + "10";
		d = 11 - soma(campo) % 11;
		assertEquals(campo + (d > 9 ? 0 : d), campoLivre(b, "748"));
	}
}
