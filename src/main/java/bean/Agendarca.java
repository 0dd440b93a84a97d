/*
 * A JPA entity mapped to table AGENDARCA that holds one Long key in column CODRCA. Jackson skips
 * any unknown JSON property when it binds to this class.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "AGENDARCA")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Agendarca implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared for this key, so the caller must set codrca before persisting.
	 */
	@Id
	@Column(name = "CODRCA")
	private Long codrca;

	public Long getCodrca() {
		return codrca;
	}

	public void setCodrca(Long codrca) {
		this.codrca = codrca;
	}

}
