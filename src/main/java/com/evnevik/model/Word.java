/*
 * Holds one dictionary entry as an immutable value: id, title, word type, description, example,
 * synonym, a shown string and a favourite flag. Getters expose each field. equals and hashCode
 * both cover all eight fields and tolerate nulls, so two entries are equal exactly when every
 * field matches.
 */
package com.evnevik.model;

import kotlin.jvm.internal.Intrinsics;

public final class Word {

    /**
     * A nullable Long; two null ids compare equal in equals.
     */
    private final Long id;
    private final String title;
    private final String word_type;
    private final String description;
    private final String example;
    private final String synonym;
    /**
     * Kept as a String, and the constructor lets it be null.
     */
    private final String shown;
    private final boolean favorite;

    /**
     * id and shown are the only fields not handed to Intrinsics.checkParameterIsNotNull. Every field may still be null as far
     * as equals, hashCode and toString go.
     */
    public Word(Long id, String title, String word_type, String description, String example, String synonym,
                String shown, boolean favorite) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(word_type, "word_type");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(example, "example");
        Intrinsics.checkParameterIsNotNull(synonym, "synonym");
        this.id = id;
        this.title = title;
        this.word_type = word_type;
        this.description = description;
        this.example = example;
        this.synonym = synonym;
        this.shown = shown;
        this.favorite = favorite;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExample() {
        return this.example;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getShown() {
        return this.shown;
    }

    public final String getSynonym() {
        return this.synonym;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWordType() {
        return this.word_type;
    }

    /**
     * Identity returns true at once. Otherwise the argument must be a Word, and all eight fields
     * are compared null-safely through Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Word) {
                Word word = (Word) obj;
                if (Intrinsics.areEqual(this.id, word.id) && Intrinsics.areEqual(this.title, word.title) && Intrinsics.areEqual(this.word_type, word.word_type) &&
                        Intrinsics.areEqual(this.description, word.description) && Intrinsics.areEqual(this.example, word.example) && Intrinsics.areEqual(this.synonym, word.synonym) &&
                        Intrinsics.areEqual(this.shown, word.shown) && this.favorite == word.favorite) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each step adds one field's hash to the running total and multiplies by 31; a null field adds
     * 0 and favorite adds 1 or 0 last. Example: every reference field null and favorite true gives
     * 1. Overflow wraps silently.
     */
    public int hashCode() {
        Long l = this.id;
        int i2 = (l != null ? l.hashCode() : 0) * 31;
        String str = this.title;
        int i3 = (i2 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.word_type;
        int i4 = (i3 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.description;
        int i5 = (i4 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.example;
        int i6 = (i5 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.synonym;
        int i7 = (i6 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.shown;
        int i8 = (i7 + (str6 != null ? str6.hashCode() : 0)) * 31;
        return i8 + (this.favorite ? 1 : 0);
    }

    /**
     * Null fields print as "null" through string concatenation.
     */
    public String toString() {
        return "Word(id=" + this.id + ", title=" + this.title + ", word_type=" + this.word_type + ", description=" + this.description + ", example=" + this.example + ", synonym=" + this.synonym + ", shown=" + this.shown + ", favorite=" + this.favorite + ")";
    }
}
