/*
 * Serializable sort rule made of a jOOQ field and a direction.
 */
package com.zalvitia.ordering.data;

import java.io.Serializable;

import org.jooq.Field;

public interface GamesOrder extends Serializable {

    Field<?> getField();

    boolean getAscending();
}
