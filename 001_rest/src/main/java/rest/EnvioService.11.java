package rest;
import classes.CReceber;
import classes.Filial;
import classes.MovimentacaoDanfe;
import classes.NFNotaItens;
import classes.NFNotaRetorno;
import classes.Parametro;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.springframework.stereotype.Repository;
import util.Utils;

@Repository
public class EnvioService {
    
	
    /**
     * Builds the DANFE view from the rows of one invoice. Header, party, total and transport
     * fields come only from the first row, and every row becomes an item line. An empty list
     * throws IndexOutOfBoundsException before anything is set.
     */
    private NFNotaRetorno popularNotaRetorno(List<MovimentacaoDanfe> danfe, Parametro p, Filial f) throws SQLException {
        MovimentacaoDanfe nfe = danfe.get(0);
        NFNotaRetorno retorno = new NFNotaRetorno();        
        retorno.setChaveacesso(nfe.getNfe());
        // Drops the last character of the access key, so a 44-character key gives 43. An empty key
        // makes substring(0, -1) throw.
        retorno.setChavenfesemdiv(nfe.getNfe().substring(0, nfe.getNfe().length()-1));        
        retorno.setNumnota(String.valueOf(nfe.getNumnota()));        
        retorno.setSerie(nfe.getEmit_serie());
        retorno.setNaturezaOperacao(nfe.getIde_cfo());
        retorno.setNfe_mod(nfe.getNfe_mod());
        
        // Emitente
        retorno.setRazaoSocialEmitente(nfe.getEmit_filial());
        retorno.setEnderecoEmitente(nfe.getEmit_end());
        retorno.setCidadeEmitente(nfe.getEmit_cidade() + "-" + nfe.getEmit_uf());
        retorno.setCepEmitente(Utils.formatString(Utils.normalizar(nfe.getEmit_cep()), "#####-###"));
        retorno.setTelefoneEmitente(Utils.retornarTelefoneMascara(Utils.normalizar(nfe.getEmit_fone())));
        retorno.setCnpjEmitente(Utils.formatString(Utils.normalizar(nfe.getEmit_cnpj()), "##.###.###/####-##"));
        retorno.setIeEmitente(nfe.getEmit_ie());
        
        // Destinatario
        retorno.setRazaoSocialDestinatario(nfe.getDest_cli());
        retorno.setEnderecoDestinatario(nfe.getDest_end());
        retorno.setCidadeDestinatario(nfe.getDest_cidade() + "-" + nfe.getDest_uf());
        retorno.setCepDestinatario(Utils.formatString(Utils.normalizar(nfe.getDest_cep()), "#####-###"));
        retorno.setTelefoneDestinatario(Utils.retornarTelefoneMascara(Utils.normalizar(nfe.getDest_fone())));
        retorno.setCnpjDestinatario(Utils.retornarCPFCNPJMascara(Utils.normalizar(nfe.getDest_cnpj())));
        retorno.setCodcli(String.valueOf(nfe.getCodcli()));
        
        retorno.setEstadoDestinatario(nfe.getDest_uf());
        retorno.setBairroDestinatario(nfe.getDest_bairro());
        retorno.setEnderent(nfe.getEnderent());
        retorno.setBairroent(nfe.getBairroent());
        retorno.setCidadeent(nfe.getCidadeent());
        retorno.setEstadoent(nfe.getEstadoent());
        retorno.setCepent(nfe.getCepent());
        
        retorno.setObsnfe(retornarObservacaoManifesto(String.valueOf(nfe.getNumcar())));
        retorno.setNumvenda(nfe.getNumvenda_id());
        
        // Ambiente nfe
        if(p.getAmbnfe() != null && p.getAmbnfe().equals("2")){
            // Any ambnfe other than "2", including null, leaves an empty notice rather than null.
            retorno.setAviso("AMBIENTE DE HOMOLOGAÇÃO - NFe sem valor fiscal"); 
        } else {
            retorno.setAviso("");
        }
        
        // Formas de pagto
        String cobr_venc = retornarCobr_venc(nfe.getNumvenda());
        // "A VISTA" when there is no due date or it equals getId_emissao(). Because equals is
        // used, the two must match in both type and text format.
        if(cobr_venc != null && !cobr_venc.equals("")) {
            if(cobr_venc.equals(nfe.getId_emissao())) {
                retorno.setFatura("A VISTA");
            } else {
                retorno.setFatura("A PRAZO");
            }
        } else {
            
            retorno.setFatura("A VISTA");
        }
        if(f.getMostrafatura() != null && f.getMostrafatura().equals("S")) {
            Boolean mesclar = mesclarPedidoNFE(nfe.getNumped(), nfe.getCodfilial());
            List<CReceber> listacobrancas = new ArrayList<>();
            if(mesclar){
                listacobrancas = retornarCobrancaNfeMesclar(nfe.getNumped(), nfe.getCodfilial());
            } else {
                listacobrancas = retornarCobrancaNfe(nfe.getNumvenda(), nfe.getCodfilial());
            }
            
            // Only the first five installments are mapped to parc1..parc5. Any further ones fall
            // into default and do not appear.
            for(int i=0; i<listacobrancas.size(); i++) {
                switch (i) {
                    case 0:
                        retorno.setParc1("1");
                        retorno.setVenc1(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor1(listacobrancas.get(i).getValor());
                        break;
                    case 1:
                        retorno.setParc2("2");
                        retorno.setVenc2(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor2(listacobrancas.get(i).getValor());
                        break;
                    case 2:
                        retorno.setParc3("3");
                        retorno.setVenc3(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor3(listacobrancas.get(i).getValor());
                        break;
                    case 3:
                        retorno.setParc4("4");
                        retorno.setVenc4(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor4(listacobrancas.get(i).getValor());
                        break;
                    case 4:
                        retorno.setParc5("5");
                        retorno.setVenc5(listacobrancas.get(i).getDtvencdanfe());
                        retorno.setValor5(listacobrancas.get(i).getValor());
                        break;
                    default:
                        break;
                }
            } 
        }
        
        // tipo dest
        retorno.setTipocpfcnpj("CNPJ");
        String cpfcnpj = Utils.normalizar(nfe.getDest_cnpj());
        // Defaults to CNPJ. Only a normalized length of exactly 11 switches to CPF, and every
        // other length keeps CNPJ.
        if(cpfcnpj.length() > 10) {
            if(cpfcnpj.length() > 10) {
                switch (cpfcnpj.length()) {
                    case 11:
                        retorno.setTipocpfcnpj("CPF");
                        break;
                    case 14:
                        retorno.setTipocpfcnpj("CNPJ");
                        break;
                    default:
                        break;
                }
            }
        }
        
        retorno.setIeDestinatario(nfe.getDest_ie());
        
        // datas
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        retorno.setDataHoraEmissao(dateFormat.format(nfe.getDtemissao()));
        retorno.setDataSaidaEntrada(dateFormat.format(nfe.getDtsaida()));
        retorno.setHoraSaidaEntrada(nfe.getHsaida());        
        
        // itens danfe
        Boolean temlote = false;
        Double qt = 0D;
        List<NFNotaItens> itens = new ArrayList<>();
        // Rows the NFNotaItens equals treats as the same item are merged into the position of the
        // first one, which keeps first-seen order. Quantity, total and ST are summed, while unit
        // price comes from the latest row. For example, quantities "2" and "3" become "5.0" via
        // String.valueOf(Double).
        for (MovimentacaoDanfe it : danfe) {
            NFNotaItens item = new NFNotaItens();
            item.setCodprod(it.getCodprod());
            item.setCodbarra(it.getCodbarra());
            item.setEmbalagem(it.getEmbalagem());
            item.setUnidade(it.getUnidade());
            item.setClafiscal(it.getClafiscal());
            item.setSittribut(it.getSittribut());
            item.setCodfiscalitem(it.getCodfiscalitem());
            item.setPerdesc(it.getPerdesc());
            item.setBaseicm_item(it.getVlbaseicm_item());
            item.setVlicm_item(it.getVlicm_item());
            item.setVlipi_item(it.getVlipi_item());
            item.setPericm_item(it.getPericm_item());
            item.setPeripi(it.getPeripi());
            item.setObsprod(it.getObsprod());
            item.setNumlote(it.getNumlote());
            if(it.getNumlote() != null && !it.getNumlote().equals("")) {
                temlote = true;
            }
            // contains and indexOf both depend on NFNotaItens.equals, which must compare only the
            // fields that identify an item.
            if(itens.contains(item)) {
                int indexitem = itens.indexOf(item);
                NFNotaItens itaux = itens.get(indexitem);
                
                item.setProduto(it.getCodprod() + "-" + it.getDescricao());
                item.setUnidade(it.getUnidade());
                item.setQuantidade(String.valueOf(Double.valueOf(it.getClQt()) + Double.valueOf(itaux.getQuantidade())));
                item.setTotal(String.valueOf(Double.valueOf(it.getClSubtotal()) + Double.valueOf(itaux.getTotal())));
                item.setTotalDanfe(new BigDecimal(Double.valueOf(it.getClSubtotal()) + Double.valueOf(itaux.getTotal())));
                item.setVlst(Utils.arredondarBigDecimalString(String.valueOf(Double.valueOf(it.getVlst_item()) + Double.valueOf(itaux.getVlst()))
                             , p.getNumcasasdecst() != null ? Integer.valueOf(p.getNumcasasdecst()) : 2));
                item.setValor(Utils.arredondarBigDecimalString(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setValorDanfe(Utils.arredondarBigDecimal(it.getClPreco(), p.getNumcasasdecvenda()));
                itens.set(indexitem, item);
            } else {
                item.setProduto(it.getCodprod() + "-" + it.getDescricao());
                item.setQuantidade(it.getClQt());
                item.setTotal(it.getClSubtotal());
                item.setTotalDanfe(new BigDecimal(it.getClSubtotal()));
                item.setUnidade(it.getUnidade());
                item.setValor(Utils.arredondarBigDecimalString(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setValorDanfe(Utils.arredondarBigDecimal(it.getClPreco(), p.getNumcasasdecvenda()));
                item.setVlst(Utils.arredondarBigDecimalString(it.getVlst_item(), p.getNumcasasdecst() != null ? Integer.valueOf(p.getNumcasasdecst()) : 2));
                itens.add(item);
            }
            
            qt += Double.valueOf(item.getQuantidade() != null ? item.getQuantidade() : "0");
        }
        retorno.setQuantidade(new BigDecimal(qt)); 
        
        retorno.setItens(itens);
        
        // totais        
        retorno.setTotal(nfe.getVltotcont());       
        
        // inf adic
        nfe.setObservacaodanfe(retornarObservacoesAdicionais(nfe, p, f));
        retorno.setInformacaoAdicional(nfe.getObservacaodanfe());
        // Tipo "6" always forces indicator "5" and ignores getIndpres. A null tipo throws here.
        if (nfe.getTipo().equals("6")) {
            retorno.setIdepres("5");
        } else {
            retorno.setIdepres(nfe.getIndpres());
        }
        retorno.setProtocolo(nfe.getNprotnfe());
        
        //totais
        retorno.setVlbaseicm(nfe.getVlbaseicm());
        retorno.setVlicm(nfe.getVlicm());
        retorno.setVlbasest(nfe.getVlbasest());
        retorno.setVlst(nfe.getVlst());
        retorno.setVlfrete(nfe.getVlfrete());
        retorno.setVlseguro(nfe.getVlseguro());
        retorno.setVldesconto(nfe.getVldesconto());
        retorno.setVloutrasdesp(nfe.getVloutrasdesp());
        retorno.setVlipi(nfe.getVlipi());
        retorno.setSubtotalprod(nfe.getSubtotalprod());
        
        // transportadora
        if(nfe.getFretedespacho().equals("C")) {
            retorno.setTp_frete_t("0");
        } else {
            retorno.setTp_frete_t("1");
        }
        retorno.setAntt(nfe.getAntt());
        // A non-zero carrier code uses the carrier's own data, and code 0 falls back to emitter or
        // recipient data. A null code leaves every carrier field unset. In each branch a non-empty
        // nfeplaca takes precedence over placa.
        if(nfe.getCodfornectransp() != null && nfe.getCodfornectransp() != 0) {
            retorno.setCnpj_t(nfe.getT_cpfcnpj());
            retorno.setRazao_t(nfe.getT_fornecedor());
            retorno.setIe_t(nfe.getT_ie());
            retorno.setEnd_t(nfe.getT_endereco());
            retorno.setUf_t(nfe.getT_estado());
            if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                retorno.setPlaca_t(nfe.getNfeplaca());
            } else {
                retorno.setPlaca_t(nfe.getPlaca());
            }
        }
        if(nfe.getCodfornectransp() != null && nfe.getCodfornectransp() == 0) {
            if(nfe.getFretedespacho().equals("C")) {
                // Document comes from cpfcnpjent, not emit_cnpj, although the other carrier fields
                // are the emitter's.
                retorno.setCnpj_t(nfe.getCpfcnpjent());
                retorno.setRazao_t(nfe.getEmit_filial());
                retorno.setIe_t(nfe.getEmit_ie());
                retorno.setEnd_t(nfe.getEmit_end() + " " + nfe.getEmit_bairro());
                retorno.setMun_t(nfe.getEmit_cidade());
                retorno.setUf_t(nfe.getEmit_uf());
                retorno.setBairro_t(nfe.getEmit_bairro()); 
                if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                    retorno.setPlaca_t(nfe.getNfeplaca());
                } else {
                    retorno.setPlaca_t(nfe.getPlaca());
                }
            } else {
                retorno.setCnpj_t(nfe.getDest_cnpj());
                retorno.setRazao_t(nfe.getDest_cli());
                retorno.setIe_t(nfe.getDest_ie());
                retorno.setEnd_t(nfe.getDest_end() + " " + nfe.getDest_bairro()); 
                retorno.setMun_t(nfe.getDest_cidade());
                retorno.setUf_t(nfe.getDest_uf());
                retorno.setBairro_t(nfe.getDest_bairro()); 
                if(nfe.getNfeplaca() != null && !nfe.getNfeplaca().equals("")) {
                    retorno.setPlaca_t(nfe.getNfeplaca());
                } else {
                    retorno.setPlaca_t(nfe.getPlaca());
                }
            }
        }
        // Empty or null volume species falls back to the branch default, and an empty brand falls
        // back to the emitter's trade name.
        if(nfe.getNfeespvol() != null && !nfe.getNfeespvol().equals("")) {
            retorno.setEsp_t(nfe.getNfeespvol());
        } else {
            retorno.setEsp_t(f.getEsptransp());
        }
        if(nfe.getNfemarcavol() != null && !nfe.getNfemarcavol().equals("")) {
            retorno.setMarca_t(nfe.getNfemarcavol());
        } else {
            retorno.setMarca_t(nfe.getEmit_fantasia());
        }
        retorno.setTotpeso(nfe.getTotpeso());
        retorno.setTotpesoliq(nfe.getTotpesoliq());
        String msgtribut = retornarMsgTributAproxFedEst(nfe.getNumvenda(), nfe.getCodfilial(), f.getTipotribut());
        retorno.setMsgtribut(msgtribut);
        
        retorno.setCodrotaprinc(nfe.getCodrotaprinc());
        retorno.setRota(nfe.getRota());
        retorno.setTelrca(nfe.getTelrca());
        retorno.setTelrca2(nfe.getTelrca2());
        retorno.setDest_complemento(nfe.getDest_complemento());
        retorno.setDest_fantasia(nfe.getDest_fantasia());
        retorno.setCodcob(nfe.getCodcob());
        
        retorno.setNumcar(nfe.getNumcar());
        retorno.setMotorista(nfe.getNome());
        retorno.setNomerca(nfe.getNomerca());
        retorno.setCodvend(String.valueOf(nfe.getCodvend()));
        retorno.setMinutoreceb(nfe.getMinutoreceb());
        retorno.setHorareceb(nfe.getHorareceb());
        retorno.setMinutorecebfim(nfe.getMinutorecebfim());
        retorno.setHorarecebfim(nfe.getHorarecebfim());
        retorno.setNumped(nfe.getNumped());
        retorno.setNumpedorig(nfe.getNumpedorig());
        retorno.setCodfilial(nfe.getCodfilial());
       
        // Temlote is set only when both usalote and impnumlotenfe are "S". Otherwise it keeps
        // whatever default NFNotaRetorno has, even if rows carry lot numbers.
        if(p.getUsalote() != null && p.getUsalote().equals("S") && p.getImpnumlotenfe() != null && p.getImpnumlotenfe().equals("S")){
            retorno.setTemlote(temlote);
        }
        return retorno;
    }
    
    
}
