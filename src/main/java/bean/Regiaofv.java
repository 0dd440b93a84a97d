/*
 * Maps table REGIAOFV through a single ID column with no generator, so the value must be set
 * before persisting; the same class binds from JSON, skipping unknown keys.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "REGIAOFV")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Regiaofv implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
