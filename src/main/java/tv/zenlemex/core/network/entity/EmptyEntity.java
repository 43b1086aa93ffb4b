package tv.zenlemex.core.network.entity;

/**
 * The data of an answer that carries none.
 */
public class EmptyEntity {
}
