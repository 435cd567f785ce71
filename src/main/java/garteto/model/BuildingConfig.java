package garteto.model;

/**
 * Settings for one building type, kept by GameStage.configs under the item type id and handed to
 * Building.applyConfig when a building is set up.
 */
public class BuildingConfig {
}
