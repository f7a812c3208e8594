package tsi.admin;

/**
 * Manager type used by the admin factory when there is no journal.
 */
public class NoDbManager {

}
