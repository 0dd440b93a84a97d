package util;

import bean.Base;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MaskFormatter;

import org.apache.commons.lang.time.DateUtils;
import org.apache.tomcat.util.codec.binary.Base64;

/**
 * Classe responsável por garantir funcionalidades de uso comum a projeto
 */
public class Utils {
    /** Armazena as configurações de conexão do servidor */
    public static Base base;

    /** Armazena a chave inicial para decriptar a senha */
    public static final Integer viSTARTKEY = 1970;

    /** Armazena as constantes de multiplicação para criptar a senha */
    public static final Integer viMULTKEY = 1994;

    /** Armazena as constantes de adição para criptar a senha */
	public static final Integer viADDKEY = 2001;

    /**
     * Método responsável por ler o arquivo BASE.INI e retornar a configuração de conexão.
     * @return Base com a configuração lida do arquivo
     */
    public static Base getBase(){
        try {
            File f = new File("C:\\Concretize\\Compilados\\BASE.INI");
            System.out.println(f);
            if (f.exists()) {
                try {
                    BufferedReader br = new BufferedReader(
                            new FileReader(f));
                    StringBuffer st = new StringBuffer();
                    while (br.ready()) {
                        String line = br.readLine();
                        // each line ends its entry, as an "=" does
                        st.append(line).append("=");
                    }
                    br.close();
                    String[] src = null;
                    try {
                        src = st.toString().replace("=", ">>").split(">>");
                        for (String str : src) {
                            try {
                                String[] strs = str.split("#");
                                if (strs[1].equalsIgnoreCase("ORCL")) {
                                    strs[1] = "localhost";
                                }
                                base = new Base();
                                base.setApelido(strs[0]);
                                base.setBase(strs[2]);
                                base.setIp(strs[1]);
                                base.setPlataforma(strs[3]);
                                base.setSenha(strs[4]);
                                base.setUrlexterna(strs[5]);
                                base.setPorta(strs[6]);
                                if (strs.length > 7) {
                                    base.setTpcript(strs[7]);
                                }
                                if (strs.length > 8) {
                                    base.setPortaoracle(strs[8]);
                                }
                                break;
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return base;
        }
        return base;
    }

	  /**
	   * Método responsável por realizar uma busca no sistema operacional do servidor.
	   * @param palavra nome que será buscado.
	   * @return ArrayList com os caminhos encontrados
       * @param caminhoInicial caminho de inicio de busca
	   */
    public static ArrayList<String> buscarArquivoPorNome(String palavra, String caminhoInicial) {
        ArrayList<String> lista = new ArrayList<String>();
        try {
            File arquivo = new File(caminhoInicial);
            lista = buscar(arquivo, palavra, lista);
        } catch (Exception e) {
        }

        return lista;
    }

    public static ArrayList<String> buscar(File arquivo, String palavra, ArrayList<String> lista) {
        if (arquivo.isDirectory()) {
            File[] subPastas = arquivo.listFiles();
            // an unreadable folder lists nothing
            for (int i = 0; subPastas != null && i < subPastas.length; i++) {
                lista = buscar(subPastas[i], palavra, lista);
            }
        }
        // a folder, like a file, is listed once when its name matches
        if (arquivo.getName().equalsIgnoreCase(palavra)) {
            lista.add(arquivo.getAbsolutePath());
        } else if (arquivo.getName().indexOf(palavra) > -1) {
            lista.add(arquivo.getAbsolutePath());
        } else if (arquivo.getName().toLowerCase().contains(palavra.toLowerCase())) {
            lista.add(arquivo.getAbsolutePath());
        }
        return lista;
    }

    /**
     * Método responsável por buscar o IP que está sendo utilizado pelo servidor.
     * @return IP que está sendo utilizado
     */
	public static String ipLocal() {
		try {
			InetAddress address = InetAddress.getLocalHost();

			return address.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Método responsável por formatar uma String de acordo com um padrão informado.
     * @param value valor que será formatado
     * @param pattern padrão que deverá seguir
     * @return String formatada
     */
    public static String formatString(String value, String pattern) {
        try {
            MaskFormatter mf = new MaskFormatter(pattern);
            mf.setValueContainsLiteralCharacters(false);
            return mf.valueToString(value);
        } catch (ParseException ex) {
            return value;
        }
    }

    /**
     * Método responsável por retirar espaços duplicados em uma string
     * @param texto String onde deverá conter espaços duplicados
     * @return String sem espaços duplicados
     */
	public static String retiraEspacosDuplicados(String texto) {
		String patternStr = "\\s+"; // Sequência de espaços em branco
		String replaceStr = " "; // Espaço único
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(texto);
		texto = matcher.replaceAll(replaceStr);

		return texto;
	}

    /**
     * Método responsável por normalizar uma string, retornando somente números e letras.
     * @param stringAcentuada palavra que será normalizada
     * @return String normalizada
     */
	public static String normalizar(String stringAcentuada) {
		String saida = "";

		Pattern pattern = Pattern
				.compile("[qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM 0123456789]");

		Matcher matcher = pattern.matcher(stringAcentuada);

		while (matcher.find()) {
			saida += matcher.group();
		}

		return retiraEspacosDuplicados(saida).trim();
	}

    /**
     * Método responsável por retornar o telefone tradado.
     * @param telefone que deverá ser tradado
     * @return String com o telefone tradado
     */
    public static String retornarTelefoneMascara(String telefone) {
        if (telefone.length() > 9) {
            switch (telefone.length()) {
                case 10:
                    telefone = Utils.formatString(telefone, "(##)####-####");
                    break;
                case 11:
                    telefone = Utils.formatString(telefone, "(##)#####-####");
                    break;
                default:
                    break;
            }
        }
        return telefone;
    }

    /**
     * Método responsável por pegar o CPF ou CNPJ informado, tradar sua exibição.
     * @param cpfcnpj CPF ou CNPJ informado
     * @return String com o CPF ou CNPJ tratado
     */
    public static String retornarCPFCNPJMascara(String cpfcnpj) {
        if (cpfcnpj.length() > 10) {
            switch (cpfcnpj.length()) {
                case 11:
                    cpfcnpj = Utils.formatString(cpfcnpj, "###.###.###-##");
                    break;
                case 14:
                    cpfcnpj = Utils.formatString(cpfcnpj,
                            "##.###.###/####-##");
                    break;
                default:
                    break;
            }
        }
        return cpfcnpj;
    }

    /**
     * Método responsável por obter o decimal de um formato informado.
     * @param precoDouble valor inicial
     * @param format formato desejado
     * @return Double valor decimal
     */
    public static double converterDoubleDecimais(double precoDouble, String format) {
        try {
            DecimalFormat fmt = new DecimalFormat(format);
            String formatted = fmt.format(precoDouble);
            // read back with the same format, whatever the locale's separators
            return fmt.parse(formatted).doubleValue();
        } catch (Exception e) {
            return precoDouble;
        }
    }

    /**
     * Método responsável por completar a String à esquerda com o caracter informado.
     * @param input valor de entrada
     * @param width largura
     * @param ch caracter adicionado
     * @return String completada
     */
	public static String lpadTo(String input, int width, char ch) {
		String strPad = "";
		StringBuffer sb = new StringBuffer(input.trim());
		while (sb.length() < width) {
			sb.insert(0, ch);
		}
		strPad = sb.toString();
		if (strPad.length() > width)
			strPad = strPad.substring(0, width);
		return strPad;
	}

    /**
     * Método responsável por truncar uma String para casas decimais informadas.
     * @param valor que será tratado
     * @param casas quantidade de casas informadas
     * @return truncado formatado
     */
	public static Double truncar(String valor, Integer casas) {
		BigDecimal bd = new BigDecimal(valor);
		bd = bd.setScale(casas, RoundingMode.DOWN);
		return bd.doubleValue();
	}

    /**
     * Método responsável por truncar uma String para casas decimais informadas.
     * @param valor que será tratado
     * @param casas quantidade de casas informadas
     * @return truncado formatado
     */
    public static BigDecimal truncarBigDecimal(String valor, Integer casas) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(casas, RoundingMode.DOWN);
        return bd;
    }

    /**
     * Método responsável por arredondar uma String para casas decimais informadas.
     * @param valor que será tratado
     * @param casas quantidade de casas informadas
     * @return arredondado formatado
     */
    public static BigDecimal arredondarBigDecimal(String valor, Integer casas) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(casas, RoundingMode.HALF_UP);
        return bd;
    }

    /**
     * Método responsável por arredondar uma String para casas decimais informadas.
     * @param valor que será tratado
     * @param casas quantidade de casas informadas
     * @return arredondado formatado
     */
    public static String arredondarBigDecimalString(String valor, Integer casas) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(casas, RoundingMode.HALF_UP);
        return bd.toString();
    }

    /**
     * Método responsável por calcular a diferença em dias da data base com a data final.
     * @param database data base
     * @param datavenc data final
     * @return long com a diferença de dias encontrado
     */
	public static long calculeDiferencaEmDias(Date database, Date datavenc) {
        long fator = 0;
		if (datavenc != null) {
            // Removendo horas, min, seg e milisegundos
			Date dataInicialTruncada = DateUtils
					.truncate(database, Calendar.DATE);
			Date dataFinalTruncada = DateUtils
					.truncate(datavenc, Calendar.DATE);

            // rounded: a daylight-saving change makes one day an hour shorter or longer
            fator = Math.round((dataFinalTruncada.getTime() - dataInicialTruncada.getTime()) / 86400000D);

            if (fator < 0) {
                fator = 0;
            }
		}

        return fator;
	}

    /**
     * Método responsável por converter o Double para String.
     * @param precoDouble Preço Double a ser Convertido.
     * @return String com o preço convertido.
     */
    public static String converterDoubleString(String precoDouble) {
        try {
            DecimalFormat fmt = new DecimalFormat("#,##0.00");
            return fmt.format(Double.valueOf(precoDouble));
        } catch (Exception e) {
            return precoDouble;
        }
    }

    /**
     * Método responsável por conter os bancos que acompanham a plataforma DATECS
     * @return List com os bancos implementados
     */
    public static List<String> bancosImplementadosDatecs() {
        List<String> bancos = new ArrayList<String>();
        bancos.add("1");
        bancos.add("001");
        bancos.add("756");
        bancos.add("748");
        bancos.add("237");

        return bancos;
    }

    /**
     * Método responsável por conter os bancos que acompanham a plataforma LEOPARD
     * @return List com os bancos implementados
     */
    public static List<String> bancosImplementadosLeopard() {
        List<String> bancos = new ArrayList<String>();
        bancos.add("1");
        bancos.add("001");
        bancos.add("237");
        return bancos;
    }

    /**
     * Método responsável por validar se um banco está implementado a partir da plataforma de hardware
     * @param impressora plataforma de hardware
     * @param numbco código do banco
     * @return Boolean .true ou .false
     */
    public static boolean validarBancos(String impressora, String numbco) {
        if (impressora != null) {
            if (impressora.equals("DPP350")) {
                if (bancosImplementadosDatecs().contains(numbco)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (bancosImplementadosLeopard().contains(numbco)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            if (bancosImplementadosDatecs().contains(numbco)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Método responsável por decriptar a senha, aplicando XOR de cada caracter com a chave corrente.
     * @param senha senha criptada
     * @return String com a senha decriptada
     */
    public static String decriptar(String senha) {
        String result = "";
		Integer startKey = viSTARTKEY;

        byte[] bytes;

		for (int i = 0; i < senha.length(); i++) {
            bytes = new byte[1];
            bytes[0] = (byte) (senha.charAt(i) ^ (startKey >> 8));
			result += new String(bytes);
            startKey = (int) ((senha.charAt(i) + startKey) * viMULTKEY + viADDKEY);
        }
        return result;
    }

    public static InputStream decodeImage(String imagem) {

        byte[] img = Base64.decodeBase64(imagem);

        return new ByteArrayInputStream(img);
    }
}
