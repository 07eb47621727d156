/*
 * Holds one car type's model id, name and fare values (minimum km, minimum fare, base fare and
 * per-km figures) as strings, set by the constructor and read through getters.
 */
package com.lornebex.data;

public class TypeOfCarData {

    /**
     * Fields have package access, so other classes in com.lornebex.data can change them directly
     * even though no setters exist.
     */
    String model_id;
    String model_name;
    String min_km;
    String min_fare;
    String below_above_km;
    String base_fare;
    String above_km;
    String below_km;

    public TypeOfCarData(
            String model_id, String model_name, String min_km, String min_fare,
            String below_above_km, String base_fare, String above_km, String below_km) {
        // Values are stored unparsed; callers must convert the km and fare strings to numbers
        // themselves.
        this.model_id=model_id;
        this.model_name=model_name;
        this.min_km=min_km;
        this.min_fare=min_fare;
        this.below_above_km=below_above_km;
        this.base_fare=base_fare;
        this.above_km=above_km;
        this.below_km=below_km;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getMin_km() {
        return min_km;
    }

    public String getMin_fare() {
        return min_fare;
    }

    public String getBelow_above_km() {
        return below_above_km;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public String getAbove_km() {
        return above_km;
    }

    public String getBelow_km() {
        return below_km;
    }
}
