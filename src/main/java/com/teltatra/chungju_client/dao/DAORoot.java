package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the stored rows: the generated id their Dao&lt;..., Integer&gt; is keyed by.
 */
public class DAORoot {

	@DatabaseField(generatedId = true)
	int id;
}
