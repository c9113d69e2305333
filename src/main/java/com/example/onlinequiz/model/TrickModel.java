/*
 * Holds one question with its answer, option list, two digit strings, a sign, exponentialAns and a
 * formula id. The four constructors each set a different subset of these fields, and anything a
 * constructor leaves out stays null or 0 until a setter or direct field write fills it.
 */
package com.example.onlinequiz.model;

import java.util.List;

public class TrickModel {

    public int formula_id;
    public String firstDigit;
    public String secondDigit;
    public String sign;

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public List<String>optionList;
    public String exponentialAns;

    public String question;

    public String answer;

    /**
     * Leaves sign, exponentialAns and formula_id unset (null, null, 0).
     */
    public TrickModel(String question, String answer, List<String> optionList, String firstDigit, String secondDigit) {
        this.question = question;
        this.answer = answer;
        // The caller's list is stored, not copied, so later changes to it show through
        // getOptionList.
        this.optionList = optionList;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    /**
     * Same as the five-argument form, plus sign.
     */
    public TrickModel(String question, String answer, List<String> optionList, String firstDigit, String secondDigit,String sign) {
        this.question = question;
        this.answer = answer;
        this.optionList = optionList;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
        this.sign = sign;
    }

    /**
     * With question and answer only, optionList stays null, so getOptionList returns null until
     * setOptionList runs.
     */
    public TrickModel(String question, String answer){
        this.question = question;
        this.answer = answer;
    }

    public int getFormula_id() {
        return formula_id;
    }

    public void setFormula_id(int formula_id) {
        this.formula_id = formula_id;
    }
    /**
     * Every field stays null or 0.
     */
    public  TrickModel(){

    }
}
